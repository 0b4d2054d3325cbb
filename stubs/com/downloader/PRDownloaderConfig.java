// Replacement for PRDownloader: downloads a URL into a file with OkHttp, off the main thread.
package com.downloader;

/**
 * The app builds a config but never hands it to PRDownloader (initialize takes only a Context),
 * so the values set here go nowhere.
 */
public class PRDownloaderConfig {

    private PRDownloaderConfig() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        public Builder setReadTimeout(int readTimeoutMillis) {
            return this;
        }

        public Builder setConnectTimeout(int connectTimeoutMillis) {
            return this;
        }

        public PRDownloaderConfig build() {
            return new PRDownloaderConfig();
        }
    }
}
