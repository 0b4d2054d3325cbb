/*
 * Carries a ticket_id and a message string; ticket_id can only be set here, while message can be
 * set and read.
 */
package com.alrefen.coloryourcall.Models.RequestModels;

public class TicketCommentRequestModel {

    private String ticket_id;
    private String message;

    public void setTicket_id(String ticket_id) {
        this.ticket_id = ticket_id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
