// Replacement for PRDownloader: downloads a URL into a file with OkHttp, off the main thread.
package com.downloader;

/** Timeouts, in milliseconds, for PRDownloader.initialize. */
public class PRDownloaderConfig {

    int readTimeout = 20_000;
    int connectTimeout = 20_000;

    private PRDownloaderConfig() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        private final PRDownloaderConfig config = new PRDownloaderConfig();

        public Builder setReadTimeout(int readTimeoutMillis) {
            config.readTimeout = readTimeoutMillis;
            return this;
        }

        public Builder setConnectTimeout(int connectTimeoutMillis) {
            config.connectTimeout = connectTimeoutMillis;
            return this;
        }

        public PRDownloaderConfig build() {
            return config;
        }
    }
}
