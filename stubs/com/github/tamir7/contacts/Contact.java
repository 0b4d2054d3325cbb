// Replacement for the tamir7 Contacts library: reads the phone's contacts and their numbers.
package com.github.tamir7.contacts;

import java.util.ArrayList;
import java.util.List;

public class Contact {

    private final String displayName;
    private final List<PhoneNumber> phoneNumbers = new ArrayList<>();

    Contact(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** Never empty: only contacts with at least one number are listed. */
    public List<PhoneNumber> getPhoneNumbers() {
        return phoneNumbers;
    }
}
