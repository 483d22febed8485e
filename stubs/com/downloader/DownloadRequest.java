// Small working replacement for PRDownloader: one download, run on its own thread; the listeners
// are called on the main thread.
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadRequest {
    private static final Handler main = new Handler(Looper.getMainLooper());
    final String url;
    final File file;
    final int id;
    volatile Status status = Status.QUEUED;
    private volatile Thread worker;
    private OnProgressListener progressListener;
    private OnDownloadListener downloadListener;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.file = new File(dirPath, fileName);
        this.id = (url + File.separator + dirPath + File.separator + fileName).hashCode();
    }

    /**
     * In PRDownloader, build() belongs to DownloadRequestBuilder and creates a new
     * DownloadRequest. In this stub the request is its own builder, and build() just returns it.
     */
    public DownloadRequest build() {
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        progressListener = listener;
        return this;
    }

    public int start(OnDownloadListener listener) {
        downloadListener = listener;
        PRDownloader.requests.put(id, this);
        fetch(false);
        return id;
    }

    void fetch(boolean resume) {
        Thread previous = worker;
        worker = new Thread(() -> {
            try {
                if (previous != null) previous.join();
                file.getParentFile().mkdirs();
                long done = resume ? file.length() : 0;
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                if (done > 0) connection.setRequestProperty("Range", "bytes=" + done + "-");
                int code = connection.getResponseCode();
                if (code >= 400) throw new IOException("HTTP " + code + " for " + url);
                if (code != HttpURLConnection.HTTP_PARTIAL) done = 0;
                long length = connection.getContentLengthLong();
                long total = length < 0 ? -1 : done + length;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file, done > 0)) {
                    byte[] buffer = new byte[16384];
                    int n;
                    while (live() && (n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                        Progress progress = new Progress(done += n, total);
                        if (progressListener != null) main.post(() -> progressListener.onProgress(progress));
                    }
                }
                if (live()) {
                    status = Status.COMPLETED;
                    main.post(downloadListener::onDownloadComplete);
                }
            } catch (IOException | InterruptedException e) {
                status = Status.FAILED;
                Error error = new Error(e.toString());
                main.post(() -> downloadListener.onError(error));
            }
        });
        status = Status.RUNNING;
        worker.start();
    }

    //    false once paused, or once a resume has handed the download to another thread
    private boolean live() {
        return status == Status.RUNNING && worker == Thread.currentThread();
    }
}
