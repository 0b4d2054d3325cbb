/*
 * Carries one action string, read and written with no checks.
 */
package com.alrefen.coloryourcall.Models.RequestModels;

public class SettingsCycRequestModel {

    private String action;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
