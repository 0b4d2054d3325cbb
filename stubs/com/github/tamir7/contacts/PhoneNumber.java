// Replacement for the tamir7 Contacts library: reads the phone's contacts and their numbers.
package com.github.tamir7.contacts;

public class PhoneNumber {

    private final String number;

    PhoneNumber(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
