/*
 * Groups settings values kept as String text with a nested OfferModel, all behind plain accessors.
 * The values are premium status, unread ticket and wait attribution.
 */
package com.alrefen.coloryourcall.Models.GenericModels;

public class SettingsCycDataModel {

    private String is_premium;
    private String unread_ticket;
    private String wait_attribution;
    /**
     * May be null when unset, so a caller reading getOffer().getActive() must check it first.
     */
    private OfferModel offer;

    public String getWait_attribution() {
        return wait_attribution;
    }

    public void setWait_attribution(String wait_attribution) {
        this.wait_attribution = wait_attribution;
    }

    public String getIs_premium() {
        return is_premium;
    }

    public void setIs_premium(String is_premium) {
        this.is_premium = is_premium;
    }

    public OfferModel getOffer() {
        return offer;
    }

    public void setOffer(OfferModel offer) {
        this.offer = offer;
    }

    public String getUnread_ticket() {
        return unread_ticket;
    }

    public void setUnread_ticket(String unread_ticket) {
        this.unread_ticket = unread_ticket;
    }
}
