// Replacement for PRDownloader: downloads a URL into a file with OkHttp, off the main thread.
package com.downloader;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;

/**
 * Entry point: download(...).build() gives a request, and its start(...) queues it on a
 * background thread and returns the id that getStatus takes.
 */
public final class PRDownloader {

    static OkHttpClient client = new OkHttpClient();

    private static final AtomicInteger nextId = new AtomicInteger(1);
    private static final Map<Integer, Status> statuses = new ConcurrentHashMap<>();
    private static final Map<Integer, DownloadRequest> requests = new ConcurrentHashMap<>();
    private static final ExecutorService executor = Executors.newCachedThreadPool(
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable, "PRDownloader");
                    thread.setDaemon(true);
                    return thread;
                }
            });

    private PRDownloader() {
    }

    /** Downloads need no Context; the config's timeouts apply to every later download. */
    public static void initialize(Context context, PRDownloaderConfig config) {
        client = new OkHttpClient.Builder()
                .readTimeout(config.readTimeout, TimeUnit.MILLISECONDS)
                .connectTimeout(config.connectTimeout, TimeUnit.MILLISECONDS)
                .build();
    }

    public static DownloadRequest.Builder download(String url, String dirPath, String fileName) {
        return new DownloadRequest.Builder(url, dirPath, fileName);
    }

    /** The state of the request start() returned this id for; UNKNOWN for any other id. */
    public static Status getStatus(int downloadId) {
        Status status = statuses.get(downloadId);
        return status == null ? Status.UNKNOWN : status;
    }

    /**
     * Stops a queued or running download: its partial file is removed, its cancel listener is
     * called, and its download listener hears nothing more.
     */
    public static void cancel(int downloadId) {
        DownloadRequest request = requests.remove(downloadId);
        if (request != null) {
            statuses.put(downloadId, Status.CANCELLED);
            request.cancelled();
        }
    }

    static int enqueue(final DownloadRequest request, final OnDownloadListener listener) {
        final int downloadId = nextId.getAndIncrement();
        statuses.put(downloadId, Status.QUEUED);
        requests.put(downloadId, request);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                request.run(downloadId, listener);
            }
        });
        return downloadId;
    }

    /** Moves a download on from the state it was in; false once it has been cancelled. */
    static boolean setStatus(int downloadId, Status from, Status to) {
        if (to != Status.RUNNING) {
            requests.remove(downloadId);
        }
        return statuses.replace(downloadId, from, to);
    }
}
