/* Stand-in for PRDownloader's entry point (download(url, dir, file).build()): a request to fetch. */
package unnamed;

public class DownloadRequests {
    private final String url;
    private final String dirPath;
    private final String fileName;

    private DownloadRequests(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public static DownloadRequests download(String url, String dirPath, String fileName) {
        return new DownloadRequests(url, dirPath, fileName);
    }

    public DownloadTask build() {
        return new DownloadTask(url, dirPath, fileName);
    }
}
