/*
 * Holds only a success string, readable but with no setter.
 */
package com.alrefen.coloryourcall.Models.ResponseModels;

public class OfferFeedbackResponseModel {

    private String success;

    public String getSuccess() {
        return success;
    }
}
