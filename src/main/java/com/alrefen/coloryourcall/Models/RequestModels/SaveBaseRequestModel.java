/*
 * Carries one data string through a plain getter and setter.
 */
package com.alrefen.coloryourcall.Models.RequestModels;

public class SaveBaseRequestModel {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
