/* Stand-in for PRDownloader's Error: handed to onError when a download fails. */
package unnamed;

/**
 * Carries no cause, unlike PRDownloader's Error, which tells server from connection errors.
 */
public class DownloadError {
}
