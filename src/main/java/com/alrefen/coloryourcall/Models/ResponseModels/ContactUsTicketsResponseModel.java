/*
 * Holds success and error_message as read-only strings and a list of TicketListModel; only the
 * list has a setter, and getData hands back the stored list itself.
 */
package com.alrefen.coloryourcall.Models.ResponseModels;

import java.util.ArrayList;
import com.alrefen.coloryourcall.Models.GenericModels.TicketListModel;

public class ContactUsTicketsResponseModel {

    private String success;
    private String error_message;
    private ArrayList<TicketListModel> data;

    public String getSuccess() {
        return success;
    }

    public String getError_message() {
        return error_message;
    }

    public ArrayList<TicketListModel> getData() {
        return data;
    }

    public void setData(ArrayList<TicketListModel> data) {
        this.data = data;
    }
}
