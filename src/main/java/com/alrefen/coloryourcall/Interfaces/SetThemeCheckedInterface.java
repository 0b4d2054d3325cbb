package com.alrefen.coloryourcall.Interfaces;

/**
 * Reports a contact checked or unchecked, with its number and display name.
 */
public interface SetThemeCheckedInterface {
    void checked(boolean checked,String phoneNumber, String name);
}
