/*
 * Carries one ticket_id string, which this class only lets callers set.
 */
package com.alrefen.coloryourcall.Models.RequestModels;

public class ContactUsTicketsDetailRequestModel {

    private String ticket_id;

    public void setTicket_id(String ticket_id) {
        this.ticket_id = ticket_id;
    }
}
