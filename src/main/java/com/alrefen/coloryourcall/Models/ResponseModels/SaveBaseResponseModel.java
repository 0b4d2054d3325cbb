/*
 * Exposes a single success string through a getter only.
 */
package com.alrefen.coloryourcall.Models.ResponseModels;

public class SaveBaseResponseModel {

    private String success;

    public String getSuccess() {
        return success;
    }
}
