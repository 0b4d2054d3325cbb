/*
 * Holds two setting values as String text with plain accessors. It is nested in
 * SubscriptionPackagesDataModel, so it arrives alongside the package list, and unset values read
 * as null.
 */
package com.alrefen.coloryourcall.Models.GenericModels;

public class SettingsModel {

    private String s_f;
    private String report_fb_purchase_manually;

    public String getReport_fb_purchase_manually() {
        return report_fb_purchase_manually;
    }

    public void setReport_fb_purchase_manually(String report_fb_purchase_manually) {
        this.report_fb_purchase_manually = report_fb_purchase_manually;
    }

    public String getS_f() {
        return s_f;
    }

    public void setS_f(String s_f) {
        this.s_f = s_f;
    }
}
