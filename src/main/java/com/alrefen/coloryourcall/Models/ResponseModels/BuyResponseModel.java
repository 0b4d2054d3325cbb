package com.alrefen.coloryourcall.Models.ResponseModels;

public class BuyResponseModel {

    private String success;
    private String error_message;

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getError_message() {
        return error_message;
    }

    public void setError_message(String error_message) {
        this.error_message = error_message;
    }
}
