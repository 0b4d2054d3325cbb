/*
 * Holds a read-only success string and one SettingsCycDataModel, which alone can be replaced
 * through setData; getData returns that same object.
 */
package com.alrefen.coloryourcall.Models.ResponseModels;

import com.alrefen.coloryourcall.Models.GenericModels.SettingsCycDataModel;

public class SettingsCycResponseModel {

    private String success;
    private SettingsCycDataModel data;

    public String getSuccess() {
        return success;
    }

    public SettingsCycDataModel getData() {
        return data;
    }

    public void setData(SettingsCycDataModel data) {
        this.data = data;
    }
}
