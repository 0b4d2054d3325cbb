/*
 * Has the same two fields as OfferModel, an active flag kept as text and a nested
 * RateUsLocalizationModel, with plain accessors. The two classes share no type, so one cannot
 * stand in for the other.
 */
package com.alrefen.coloryourcall.Models.GenericModels;

public class RateUsOfferModel {

    private String active;
    private RateUsLocalizationModel localization;

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public RateUsLocalizationModel getLocalization() {
        return localization;
    }

    public void setLocalization(RateUsLocalizationModel localization) {
        this.localization = localization;
    }
}
