// Small working replacement for PRDownloader: told of each piece written.
package com.downloader;

public interface OnProgressListener {
    void onProgress(Progress progress);
}
