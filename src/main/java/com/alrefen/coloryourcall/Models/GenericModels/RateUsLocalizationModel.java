/*
 * Holds four numbered String texts with plain accessors. It is the localization type of both
 * OfferModel and RateUsOfferModel, so an edit here affects both.
 */
package com.alrefen.coloryourcall.Models.GenericModels;

public class RateUsLocalizationModel {

    /**
     * The numbers 1 to 4 are only part of the field names, and nothing here ties them to a display
     * order. Texts that are not set stay null.
     */
    private String v10_rate_us_1;
    private String v10_rate_us_2;
    private String v10_rate_us_3;
    private String v10_rate_us_4;

    public String getV10_rate_us_1() {
        return v10_rate_us_1;
    }

    public void setV10_rate_us_1(String v10_rate_us_1) {
        this.v10_rate_us_1 = v10_rate_us_1;
    }

    public String getV10_rate_us_2() {
        return v10_rate_us_2;
    }

    public void setV10_rate_us_2(String v10_rate_us_2) {
        this.v10_rate_us_2 = v10_rate_us_2;
    }

    public String getV10_rate_us_3() {
        return v10_rate_us_3;
    }

    public void setV10_rate_us_3(String v10_rate_us_3) {
        this.v10_rate_us_3 = v10_rate_us_3;
    }

    public String getV10_rate_us_4() {
        return v10_rate_us_4;
    }

    public void setV10_rate_us_4(String v10_rate_us_4) {
        this.v10_rate_us_4 = v10_rate_us_4;
    }
}
