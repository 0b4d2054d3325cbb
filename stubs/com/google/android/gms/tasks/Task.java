// Stand-in for Google Play services Tasks: only tasks that are already complete.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

/** A task that has already succeeded with its result; listeners hear it on the main thread. */
public class Task<T> {

    private final T result;

    public Task(T result) {
        this.result = result;
    }

    public Task<T> addOnCompleteListener(final OnCompleteListener<T> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
        return this;
    }

    public boolean isSuccessful() {
        return true;
    }

    public T getResult() {
        return result;
    }
}
