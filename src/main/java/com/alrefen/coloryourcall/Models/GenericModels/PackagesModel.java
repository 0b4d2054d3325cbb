/*
 * Describes one purchasable package with fourteen String fields and plain accessors. Prices,
 * durations, ranks and flags all stay as text, so any arithmetic, sorting or comparison requires
 * the caller to parse them first. A list of these sits in SubscriptionPackagesDataModel.
 */
package com.alrefen.coloryourcall.Models.GenericModels;

public class PackagesModel {

    private String product_id;
    private String currency_code;
    /**
     * Several price fields coexist: retail_price, f_retail_price, price_locale and price_actual.
     * Nothing here keeps them consistent, so setting one leaves the others unchanged.
     */
    private String retail_price;
    private String duration;
    /**
     * A flag held as text rather than a boolean, so a check needs equals on the expected text and
     * must handle null when the field was never set.
     */
    private String is_it_free;
    private String f_retail_price;
    /**
     * Four numbered description lines; an unset line is null, not empty.
     */
    private String under_button_desc;
    private String under_button_desc_2;
    private String under_button_desc_3;
    private String under_button_desc_last;
    private String free_days;
    /**
     * Because rank is a String, sorting on it compares text, so "10" orders before "2" unless the
     * caller parses it as a number first.
     */
    private String rank;
    private String price_locale;
    private String price_actual;

    public String getPrice_locale() {
        return price_locale;
    }

    public void setPrice_locale(String price_locale) {
        this.price_locale = price_locale;
    }

    public String getPrice_actual() {
        return price_actual;
    }

    public void setPrice_actual(String price_actual) {
        this.price_actual = price_actual;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getCurrency_code() {
        return currency_code;
    }

    public void setCurrency_code(String currency_code) {
        this.currency_code = currency_code;
    }

    public String getRetail_price() {
        return retail_price;
    }

    public void setRetail_price(String retail_price) {
        this.retail_price = retail_price;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getIs_it_free() {
        return is_it_free;
    }

    public void setIs_it_free(String is_it_free) {
        this.is_it_free = is_it_free;
    }

    public String getF_retail_price() {
        return f_retail_price;
    }

    public void setF_retail_price(String f_retail_price) {
        this.f_retail_price = f_retail_price;
    }

    public String getUnder_button_desc() {
        return under_button_desc;
    }

    public void setUnder_button_desc(String under_button_desc) {
        this.under_button_desc = under_button_desc;
    }

    public String getUnder_button_desc_2() {
        return under_button_desc_2;
    }

    public void setUnder_button_desc_2(String under_button_desc_2) {
        this.under_button_desc_2 = under_button_desc_2;
    }

    public String getUnder_button_desc_3() {
        return under_button_desc_3;
    }

    public void setUnder_button_desc_3(String under_button_desc_3) {
        this.under_button_desc_3 = under_button_desc_3;
    }

    public String getUnder_button_desc_last() {
        return under_button_desc_last;
    }

    public void setUnder_button_desc_last(String under_button_desc_last) {
        this.under_button_desc_last = under_button_desc_last;
    }

    public String getFree_days() {
        return free_days;
    }

    public void setFree_days(String free_days) {
        this.free_days = free_days;
    }
}
