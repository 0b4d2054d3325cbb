// Replacement for PRDownloader: downloads a URL into a file with OkHttp, off the main thread.
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One download of url into dirPath/fileName. The body goes to a temporary file next to the
 * target, which is renamed once complete, so the target never holds a partial file. Listeners
 * are called on the main thread. Nothing pauses a request, so that listener is never called.
 */
public class DownloadRequest {

    private static final int BUFFER_SIZE = 8 * 1024;
    private static final long PROGRESS_STEP_BYTES = 64 * 1024;

    private final String url;
    private final String dirPath;
    private final String fileName;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private OnStartOrResumeListener onStartOrResumeListener;
    private OnCancelListener onCancelListener;
    private OnProgressListener onProgressListener;

    private DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public static class Builder {

        private final String url;
        private final String dirPath;
        private final String fileName;

        Builder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public DownloadRequest build() {
            return new DownloadRequest(url, dirPath, fileName);
        }
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        this.onStartOrResumeListener = listener;
        return this;
    }

    /**
     * The argument is ignored, whereas PRDownloader stores this listener and calls it once
     * PRDownloader.pause stops the download.
     */
    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        this.onCancelListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        this.onProgressListener = listener;
        return this;
    }

    /** Queues the download and returns its id for PRDownloader.getStatus. */
    public int start(OnDownloadListener listener) {
        // Ids come from a counter that grows with every start, so the same url, directory and file
        // name started twice get two different ids; PRDownloader instead derives the id from those
        // three values, so a repeat gets the same id.
        return PRDownloader.enqueue(this, listener);
    }

    /** Runs on a background thread. */
    void run(int downloadId, final OnDownloadListener listener) {
        if (!PRDownloader.setStatus(downloadId, Status.QUEUED, Status.RUNNING)) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (onStartOrResumeListener != null) {
                    onStartOrResumeListener.onStartOrResume();
                }
            }
        });

        File dir = new File(dirPath);
        File target = new File(dir, fileName);
        File temp = new File(dir, fileName + "." + downloadId + ".tmp");
        try {
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create directory " + dir);
            }
            Request request = new Request.Builder().url(url).build();
            try (Response response = PRDownloader.client.newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " for " + url);
                }
                ResponseBody body = response.body();
                long totalBytes = body.contentLength();
                try (InputStream in = body.byteStream();
                     OutputStream out = new FileOutputStream(temp)) {
                    byte[] buffer = new byte[BUFFER_SIZE];
                    long currentBytes = 0;
                    long reportedBytes = 0;
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        if (PRDownloader.getStatus(downloadId) == Status.CANCELLED) {
                            throw new IOException("cancelled");
                        }
                        out.write(buffer, 0, read);
                        currentBytes += read;
                        if (currentBytes - reportedBytes >= PROGRESS_STEP_BYTES) {
                            postProgress(currentBytes, totalBytes);
                            reportedBytes = currentBytes;
                        }
                    }
                    postProgress(currentBytes, totalBytes);
                }
            }
            if (target.exists() && !target.delete()) {
                throw new IOException("cannot replace " + target);
            }
            if (!temp.renameTo(target)) {
                throw new IOException("cannot rename " + temp + " to " + target);
            }
        } catch (IOException | RuntimeException e) {
            temp.delete();
            if (!PRDownloader.setStatus(downloadId, Status.RUNNING, Status.FAILED)) {
                return;
            }
            final Error error = new Error(e);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(error);
                }
            });
            return;
        }

        if (!PRDownloader.setStatus(downloadId, Status.RUNNING, Status.COMPLETED)) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadComplete();
            }
        });
    }

    /** Called by PRDownloader.cancel. */
    void cancelled() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (onCancelListener != null) {
                    onCancelListener.onCancel();
                }
            }
        });
    }

    private void postProgress(long currentBytes, long totalBytes) {
        final Progress progress = new Progress(currentBytes, totalBytes);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (onProgressListener != null) {
                    onProgressListener.onProgress(progress);
                }
            }
        });
    }
}
