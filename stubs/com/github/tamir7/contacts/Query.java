// Replacement for the tamir7 Contacts library: reads the phone's contacts and their numbers.
package com.github.tamir7.contacts;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads every phone number row of the contacts provider and groups the numbers per contact.
 * Contacts come sorted by display name (case-insensitive, unnamed ones first). Needs
 * READ_CONTACTS.
 */
public class Query {

    private static final String[] PROJECTION = {
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER
    };

    private final Context context;

    Query(Context context) {
        this.context = context;
    }

    public List<Contact> find() {
        Map<Long, Contact> byId = new LinkedHashMap<>();
        ContentResolver resolver = context.getContentResolver();
        // Only rows of the phone-number table are read, so a contact without a number is never
        // returned; the library's own query also returns such contacts unless hasPhoneNumber() is
        // called on it.
        Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                PROJECTION, null, null, null);
        if (cursor != null) {
            try {
                int idColumn = cursor.getColumnIndexOrThrow(PROJECTION[0]);
                int nameColumn = cursor.getColumnIndexOrThrow(PROJECTION[1]);
                int numberColumn = cursor.getColumnIndexOrThrow(PROJECTION[2]);
                while (cursor.moveToNext()) {
                    String number = cursor.getString(numberColumn);
                    if (number == null) {
                        continue;
                    }
                    long id = cursor.getLong(idColumn);
                    Contact contact = byId.get(id);
                    if (contact == null) {
                        contact = new Contact(cursor.getString(nameColumn));
                        byId.put(id, contact);
                    }
                    contact.getPhoneNumbers().add(new PhoneNumber(number));
                }
            } finally {
                cursor.close();
            }
        }

        List<Contact> contacts = new ArrayList<>(byId.values());
        Collections.sort(contacts, new Comparator<Contact>() {
            @Override
            public int compare(Contact a, Contact b) {
                String nameA = a.getDisplayName();
                String nameB = b.getDisplayName();
                if (nameA == null || nameB == null) {
                    return nameA == null ? (nameB == null ? 0 : -1) : 1;
                }
                return nameA.compareToIgnoreCase(nameB);
            }
        });
        return contacts;
    }
}
