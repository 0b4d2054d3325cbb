/*
 * Holds read-only success and error_message strings plus one CommentsModel in data, the only field
 * with a setter; getData returns that same object.
 */
package com.alrefen.coloryourcall.Models.ResponseModels;

import com.alrefen.coloryourcall.Models.GenericModels.CommentsModel;

public class TicketCommentResponseModel {

    private String success;
    private String error_message;
    private CommentsModel data;

    public String getSuccess() {
        return success;
    }

    public String getError_message() {
        return error_message;
    }

    public CommentsModel getData() {
        return data;
    }

    public void setData(CommentsModel data) {
        this.data = data;
    }
}
