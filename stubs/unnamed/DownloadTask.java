/*
 * Stand-in for PRDownloader's DownloadRequest: an HTTP GET of the URL into dir/file on a worker
 * thread; start, progress and the result are told on the main thread. A failed download leaves no
 * file behind.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask {
    private final String url;
    private final File file;
    private DownloadStartListener startListener;
    private DownloadProgressListener progressListener;

    DownloadTask(String url, String dirPath, String fileName) {
        this.url = url;
        this.file = new File(dirPath, fileName);
    }

    public void setOnStartListener(DownloadStartListener listener) {
        startListener = listener;
    }

    public void setOnProgressListener(DownloadProgressListener listener) {
        progressListener = listener;
    }

    /**
     * Returns nothing in this stub, unlike PRDownloader's start, which returns the download's id.
     */
    public void start(DownloadResultListener resultListener) {
        Handler main = new Handler(Looper.getMainLooper());
        // Both the start and the progress listener must be set before start in this stub, as a
        // null one throws; PRDownloader lets either be left unset.
        main.post(startListener::onStart);
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
                }
                long total = connection.getContentLengthLong();
                file.getParentFile().mkdirs();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        DownloadProgress progress = new DownloadProgress(done, total);
                        main.post(() -> progressListener.onProgress(progress));
                    }
                }
                main.post(resultListener::onDownloadComplete);
            } catch (IOException e) {
                file.delete();
                main.post(() -> resultListener.onError(new DownloadError()));
            }
        }).start();
    }
}
