/*
 * Pairs an active flag kept as text with a RateUsLocalizationModel of texts. RateUsOfferModel has
 * the same shape, and this is the type nested in SettingsCycDataModel.
 */
package com.alrefen.coloryourcall.Models.GenericModels;

public class OfferModel {

    private String active;
    private RateUsLocalizationModel localization;

    public RateUsLocalizationModel getLocalization() {
        return localization;
    }

    public void setLocalization(RateUsLocalizationModel localization) {
        this.localization = localization;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }
}
