package com.alrefen.coloryourcall.Interfaces;

/**
 * state is passed as a String, alongside the new checked value.
 */
public interface SetThemeCheckedInterface {
    void checked(boolean checked,String phoneNumber, String state);
}
