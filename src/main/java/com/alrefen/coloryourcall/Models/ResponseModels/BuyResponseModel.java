/*
 * Read-only success and error_message strings; success is text, so checks compare strings.
 */
package com.alrefen.coloryourcall.Models.ResponseModels;

public class BuyResponseModel {

    private String success;
    private String error_message;

    public String getSuccess() {
        return success;
    }

    public String getError_message() {
        return error_message;
    }
}
