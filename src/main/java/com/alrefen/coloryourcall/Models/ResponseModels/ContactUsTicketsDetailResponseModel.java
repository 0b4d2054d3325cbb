/*
 * Read-only reply for one ticket: success and error_message strings, the ticket as a
 * TicketDetailModel and its comments as a list of CommentsModel; with no setters, nothing in this
 * class fills them.
 */
package com.alrefen.coloryourcall.Models.ResponseModels;

import java.util.ArrayList;
import com.alrefen.coloryourcall.Models.GenericModels.CommentsModel;
import com.alrefen.coloryourcall.Models.GenericModels.TicketDetailModel;

public class ContactUsTicketsDetailResponseModel {

    private String success;
    private String error_message;
    private TicketDetailModel ticket;
    private ArrayList<CommentsModel> comments;

    public String getSuccess() {
        return success;
    }

    public String getError_message() {
        return error_message;
    }

    public TicketDetailModel getTicket() {
        return ticket;
    }

    public ArrayList<CommentsModel> getComments() {
        return comments;
    }
}
