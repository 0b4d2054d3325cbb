package com.alrefen.coloryourcall.Helpers;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Holds the HTTP clients the Retrofit interfaces are built on. Both add the device headers
 * through GenericInterceptor.
 */
public class UtilHelpers {

    private static UtilHelpers instance;

    private OkHttpClient client;
    private OkHttpClient timeoutClient;

    public static synchronized UtilHelpers getInstance() {
        if (instance == null) {
            instance = new UtilHelpers();
        }
        return instance;
    }

    public synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .addInterceptor(new GenericInterceptor())
                    .build();
        }
        return client;
    }

    /**
     * Short timeouts, for the settings request at start, which is retried on failure.
     */
    public synchronized OkHttpClient getTimeoutClient() {
        if (timeoutClient == null) {
            timeoutClient = new OkHttpClient.Builder()
                    .addInterceptor(new GenericInterceptor())
                    .connectTimeout(5, TimeUnit.SECONDS)
                    .readTimeout(5, TimeUnit.SECONDS)
                    .writeTimeout(5, TimeUnit.SECONDS)
                    .build();
        }
        return timeoutClient;
    }
}
