// Stand-in for Crashlytics Answers: events are accepted and dropped.
package com.crashlytics.android.answers;

public final class Answers {

    private static final Answers INSTANCE = new Answers();

    private Answers() {
    }

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
    }
}
