/*
 * Holds four display texts for a screen as Strings with plain accessors: a header, a title and
 * description under the photo, and a footer. It is nested in SubscriptionPackagesDataModel, so its
 * values come with the package list.
 */
package com.alrefen.coloryourcall.Models.GenericModels;

public class LocalizationsModel {

    /**
     * There are no defaults: any text that is not set stays null, so views must handle a missing
     * string.
     */
    private String header_text;
    private String under_photo_title;
    private String under_photo_desc;
    private String footer_text;

    public String getHeader_text() {
        return header_text;
    }

    public void setHeader_text(String header_text) {
        this.header_text = header_text;
    }

    public String getUnder_photo_title() {
        return under_photo_title;
    }

    public void setUnder_photo_title(String under_photo_title) {
        this.under_photo_title = under_photo_title;
    }

    public String getUnder_photo_desc() {
        return under_photo_desc;
    }

    public void setUnder_photo_desc(String under_photo_desc) {
        this.under_photo_desc = under_photo_desc;
    }

    public String getFooter_text() {
        return footer_text;
    }

    public void setFooter_text(String footer_text) {
        this.footer_text = footer_text;
    }
}
