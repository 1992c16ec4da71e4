/* Stand-in for PRDownloader's OnStartOrResumeListener. */
package unnamed;

public interface DownloadStartListener {
    void onStart();
}
