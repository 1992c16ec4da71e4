/* Stand-in for PRDownloader's Error: why a download failed. */
package unnamed;

public class DownloadError {
    public final String message;

    public DownloadError(String message) {
        this.message = message;
    }
}
