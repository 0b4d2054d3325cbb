// Replacement for PRDownloader: downloads a URL into a file with OkHttp, off the main thread.
package com.downloader;

/** Why a download failed; only its text is kept, for logs. */
public class Error {

    private final String message;

    Error(Exception cause) {
        this.message = cause.toString();
    }

    @Override
    public String toString() {
        return "Download error: " + message;
    }
}
