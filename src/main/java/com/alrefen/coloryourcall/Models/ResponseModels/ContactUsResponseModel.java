/*
 * Plain mutable holder for a contact-us reply: an ErrorsModel, an error message, a success value
 * kept as a String, and a ContactUsModel payload, each read and written through a getter and
 * setter that do no checks; every field starts null.
 */
package com.alrefen.coloryourcall.Models.ResponseModels;

import com.alrefen.coloryourcall.Models.GenericModels.ContactUsModel;
import com.alrefen.coloryourcall.Models.GenericModels.ErrorsModel;

public class ContactUsResponseModel {
    private ErrorsModel errors;
    private String error_message;
    /**
     * Text rather than a boolean, so callers compare its string value.
     */
    private String success;
    private ContactUsModel data;

    public ErrorsModel getErrors() {
        return errors;
    }

    public void setErrors(ErrorsModel errors) {
        this.errors = errors;
    }

    public String getError_message() {
        return error_message;
    }

    public void setError_message(String error_message) {
        this.error_message = error_message;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public ContactUsModel getData() {
        return data;
    }

    public void setData(ContactUsModel data) {
        this.data = data;
    }
}
