/*
 * Wraps a list of BackgroundsModel; getData returns the stored list itself, not a copy, or null if
 * nothing set it.
 */
package com.alrefen.coloryourcall.Models.ResponseModels;

import java.util.ArrayList;
import com.alrefen.coloryourcall.Models.GenericModels.BackgroundsModel;

public class BackgroundsResponseModel {

    private ArrayList<BackgroundsModel> data;

    public ArrayList<BackgroundsModel> getData() {
        return data;
    }

    public void setData(ArrayList<BackgroundsModel> data) {
        this.data = data;
    }
}
