package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The store server (README) serves every catalog file, fetched as the store adapters fetch them. */
@RunWith(RobolectricTestRunner.class)
public class StoreDownloadTest {
    private final List<String> events = new ArrayList<>();

    @Test
    public void catalogFilesDownloadIntoTheStoreFoldersAndAMissingOneFails() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Process server = new ProcessBuilder("python3", "-m", "http.server", "" + port, "--bind", "127.0.0.1",
                "--directory", "stubs/store").redirectErrorStream(true).start();
        try {
            for (int i = 0; i < 100; i++) {
                try (Socket s = new Socket("127.0.0.1", port)) {
                    break;
                } catch (java.io.IOException e) {
                    Thread.sleep(100);
                }
            }
            URL base = new URL("http://127.0.0.1:" + port + "/");
            for (String catalog : new String[] {"signatures.json", "templates.json"}) {
                JSONArray entries = new JSONArray(new String(Files.readAllBytes(new File("stubs/store", catalog).toPath())));
                for (int i = 0; i < entries.length(); i++) {
                    JSONObject o = entries.getJSONObject(i);
                    String key = o.has("category") ? o.getString("category") : o.getString("name");
                    String folder = key.substring(0, key.indexOf("_"));
                    String dir = o.has("category") ? AppState.getFolderPath(folder) : AppState.getTemplateDir(folder);
                    String url = new URL(base, o.getString("url")).toString();
                    String name = url.substring(url.lastIndexOf("/") + 1);
                    long size = new File("stubs/store", o.getString("url")).length();
                    assertEquals(size + "/" + size + " done", download(url, dir, name));
                    assertEquals(size, new File(dir, name).length());
                }
            }
            String dir = AppState.getFolderPath("Mono");
            assertEquals("error", download(base + "fonts/missing.ttf", dir, "missing.ttf"));
            assertFalse(new File(dir, "missing.ttf").exists());
        } finally {
            server.destroy();
        }
    }

    /** Runs one download; gives the last progress and the result, or "error". */
    private String download(String url, String dir, String name) throws InterruptedException {
        events.clear();
        DownloadTask task = DownloadRequests.download(url, dir, name).build();
        task.setOnStartListener(() -> events.add("start"));
        task.setOnProgressListener(p -> events.add(p.currentBytes + "/" + p.totalBytes));
        task.start(new DownloadResultListener() {
            @Override
            public void onDownloadComplete() {
                events.add("done");
            }

            @Override
            public void onError(DownloadError error) {
                events.add("error");
            }
        });
        for (int i = 0; i < 500 && !events.contains("done") && !events.contains("error"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("start", events.get(0));
        String result = events.get(events.size() - 1);
        return result.equals("done") ? events.get(events.size() - 2) + " done" : result;
    }
}
