/*
 * Holds the media links and caller details of one background as plain String fields with getters
 * and setters. Implementing Serializable lets the whole object pass through Java serialization,
 * for instance in an Android Intent extra. Every field is a String, so nothing else needs to be
 * serializable. No method validates or parses, so fields that were never set read as null.
 */
package com.alrefen.coloryourcall.Models.GenericModels;

import java.io.Serializable;

public class BackgroundsModel implements Serializable {

    /**
     * Two sizes each of thumbnail and GIF follow. The numeric suffix exists only in the name, and
     * no code here chooses between the sizes.
     */
    private String full_image;
    private String full_video;
    private String thumbnail_320;
    private String thumbnail_100;
    private String gif_320;
    private String gif_100;
    private String accept_call;
    private String deny_call;
    private String user_number;
    private String user_pic;
    private String user_name;
    /**
     * Kept as a String like every flag here, so callers must compare or parse its text themselves
     * and handle null when it was never set.
     */
    private String needs_premium;

    public String getNeeds_premium() {
        return needs_premium;
    }

    public void setNeeds_premium(String needs_premium) {
        this.needs_premium = needs_premium;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_pic() {
        return user_pic;
    }

    public void setUser_pic(String user_pic) {
        this.user_pic = user_pic;
    }

    public String getUser_number() {
        return user_number;
    }

    public void setUser_number(String user_number) {
        this.user_number = user_number;
    }

    public String getAccept_call() {
        return accept_call;
    }

    public void setAccept_call(String accept_call) {
        this.accept_call = accept_call;
    }

    public String getDeny_call() {
        return deny_call;
    }

    public void setDeny_call(String deny_call) {
        this.deny_call = deny_call;
    }

    public String getFull_video() {
        return full_video;
    }

    public void setFull_video(String full_video) {
        this.full_video = full_video;
    }

    public String getFull_image() {
        return full_image;
    }

    public void setFull_image(String full_image) {
        this.full_image = full_image;
    }

    public String getGif_100() {
        return gif_100;
    }

    public void setGif_100(String gif_100) {
        this.gif_100 = gif_100;
    }

    public String getGif_320() {
        return gif_320;
    }

    public void setGif_320(String gif_320) {
        this.gif_320 = gif_320;
    }

    public String getThumbnail_100() {
        return thumbnail_100;
    }

    public void setThumbnail_100(String thumbnail_100) {
        this.thumbnail_100 = thumbnail_100;
    }

    public String getThumbnail_320() {
        return thumbnail_320;
    }

    public void setThumbnail_320(String thumbnail_320) {
        this.thumbnail_320 = thumbnail_320;
    }
}
