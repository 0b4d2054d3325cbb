// Replacement for the tamir7 Contacts library: reads the phone's contacts and their numbers.
package com.github.tamir7.contacts;

import android.content.Context;

public final class Contacts {

    private static Context context;

    private Contacts() {
    }

    public static void initialize(Context context) {
        Contacts.context = context.getApplicationContext();
    }

    /** initialize must have run first. */
    public static Query getQuery() {
        if (context == null) {
            throw new IllegalStateException("Contacts.initialize was not called");
        }
        return new Query(context);
    }
}
