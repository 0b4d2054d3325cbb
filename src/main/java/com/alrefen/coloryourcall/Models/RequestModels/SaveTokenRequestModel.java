/*
 * Carries one token string; the setter stores any value, null included.
 */
package com.alrefen.coloryourcall.Models.RequestModels;

public class SaveTokenRequestModel {

    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
