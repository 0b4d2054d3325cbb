/*
 * Callback handing the BackgroundsModel of a clicked item to its listener.
 */
package com.alrefen.coloryourcall.Interfaces;

import com.alrefen.coloryourcall.Models.GenericModels.BackgroundsModel;

public interface BackgroundsAddClickInterface {
    void click(BackgroundsModel backgroundsModel);
}
