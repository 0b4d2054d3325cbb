// Replacement for PRDownloader: downloads a URL into a file with OkHttp, off the main thread.
package com.downloader;

public interface OnProgressListener {

    void onProgress(Progress progress);
}
