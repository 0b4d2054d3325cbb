/*
 * Wraps one SubscriptionPackagesDataModel with a getter and setter; getData returns the stored
 * object, or null if nothing set it.
 */
package com.alrefen.coloryourcall.Models.ResponseModels;

import com.alrefen.coloryourcall.Models.GenericModels.SubscriptionPackagesDataModel;

public class SubscriptionPackagesResponseModel {

    private SubscriptionPackagesDataModel data;

    public SubscriptionPackagesDataModel getData() {
        return data;
    }

    public void setData(SubscriptionPackagesDataModel data) {
        this.data = data;
    }
}
