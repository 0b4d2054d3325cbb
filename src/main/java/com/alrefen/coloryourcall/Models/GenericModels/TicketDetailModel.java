/*
 * Has the same seven String fields and accessors as ContactUsModel and TicketListModel but no
 * shared base type, so moving a ticket between these classes means copying it field by field.
 */
package com.alrefen.coloryourcall.Models.GenericModels;

public class TicketDetailModel {

    /**
     * The id is text, so two tickets match only when their strings are equal; compare with equals,
     * not ==.
     */
    private String id;
    private String title;
    private String new_message;
    private String last_direction;
    /**
     * Every value stays unparsed and null until set. last_answer_time and created_at are text, so
     * ordering them is the caller's job.
     */
    private String last_message_by;
    private String last_answer_time;
    private String created_at;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNew_message() {
        return new_message;
    }

    public void setNew_message(String new_message) {
        this.new_message = new_message;
    }

    public String getLast_direction() {
        return last_direction;
    }

    public void setLast_direction(String last_direction) {
        this.last_direction = last_direction;
    }

    public String getLast_message_by() {
        return last_message_by;
    }

    public void setLast_message_by(String last_message_by) {
        this.last_message_by = last_message_by;
    }

    public String getLast_answer_time() {
        return last_answer_time;
    }

    public void setLast_answer_time(String last_answer_time) {
        this.last_answer_time = last_answer_time;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
