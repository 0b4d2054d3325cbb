/*
 * Plain mutable bean that carries an action string and a receipt string through getters and
 * setters; nothing is validated and both fields start null.
 */
package com.alrefen.coloryourcall.Models.RequestModels;

public class BuyRequestModel {
    private String action ;
    private String receipt;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getReceipt() {
        return receipt;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }
}
