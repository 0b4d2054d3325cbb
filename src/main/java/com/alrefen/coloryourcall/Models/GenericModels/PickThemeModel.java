/*
 * Holds six independent strings, each with a plain getter and setter that store whatever is
 * passed, null included; no field is checked against another.
 */
package com.alrefen.coloryourcall.Models.GenericModels;

public class PickThemeModel {

    /**
     * Same key names as the saved theme entries CallsTest writes: number, url, acceptCall and
     * denyCall.
     */
    private String number;
    private String url;
    private String denyCall;
    private String acceptCall;
    private String name;
    private String imageUrl;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDenyCall() {
        return denyCall;
    }

    public void setDenyCall(String denyCall) {
        this.denyCall = denyCall;
    }

    public String getAcceptCall() {
        return acceptCall;
    }

    public void setAcceptCall(String acceptCall) {
        this.acceptCall = acceptCall;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
