/* Stand-in for PRDownloader's OnDownloadListener. */
package unnamed;

public interface DownloadResultListener {
    void onDownloadComplete();

    void onError(DownloadError error);
}
