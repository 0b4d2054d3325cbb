/*
 * Holds a comment's direction, created_at and message strings; only message has a setter, so the
 * other two are read-only through this class.
 */
package com.alrefen.coloryourcall.Models.GenericModels;

public class CommentsModel {

    private String direction;
    private String created_at;
    private String message;

    public String getDirection() {
        return direction;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
