/*
 * Callback asking the listener to delete an entry by phone number and list position.
 */
package com.alrefen.coloryourcall.Interfaces;

public interface ContactsThemesClickInterface {
    void delete(String phoneNumber, int position);
}
