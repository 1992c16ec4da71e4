/* Stand-in for PRDownloader's OnProgressListener. */
package unnamed;

public interface DownloadProgressListener {
    void onProgress(DownloadProgress progress);
}
