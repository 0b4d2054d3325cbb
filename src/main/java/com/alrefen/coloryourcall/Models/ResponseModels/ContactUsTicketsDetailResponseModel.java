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

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getError_message() {
        return error_message;
    }

    public void setError_message(String error_message) {
        this.error_message = error_message;
    }

    public TicketDetailModel getTicket() {
        return ticket;
    }

    public void setTicket(TicketDetailModel ticket) {
        this.ticket = ticket;
    }

    public ArrayList<CommentsModel> getComments() {
        return comments;
    }

    public void setComments(ArrayList<CommentsModel> comments) {
        this.comments = comments;
    }
}
