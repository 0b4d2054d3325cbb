// Stand-in for Crashlytics Answers: events are accepted and dropped.
package com.crashlytics.android.answers;

public class CustomEvent {

    public CustomEvent(String eventName) {
    }
}
