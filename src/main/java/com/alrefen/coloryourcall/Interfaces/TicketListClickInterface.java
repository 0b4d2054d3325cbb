/*
 * Callback passing the clicked ticket's TicketListModel to its listener.
 */
package com.alrefen.coloryourcall.Interfaces;

import com.alrefen.coloryourcall.Models.GenericModels.TicketListModel;

public interface TicketListClickInterface {
    void OnTicketClicked(TicketListModel ticketListModel);
}
