// Replacement for PRDownloader: downloads a URL into a file with OkHttp, off the main thread.
package com.downloader;

/** Bytes written so far, and the length the server announced (-1 when it gave none). */
public class Progress {

    public final long currentBytes;
    public final long totalBytes;

    Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
