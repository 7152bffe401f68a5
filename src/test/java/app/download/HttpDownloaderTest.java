/*
 * Runs HttpDownloader against a local MockWebServer and records each listener call in a list that
 * is safe to append to from other threads. Each ending callback releases one semaphore permit, and
 * await blocks for the expected number of endings, so the assertions run only after the downloads
 * have ended. The tests cover saving a file under the URL's md5 with a Range header, resuming a
 * partial file, errors and duplicate calls, and config fetches.
 */
package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.StartedPlugin;
import app.core.SharedPrefsWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HttpDownloaderTest extends StartedPlugin {

    public MockWebServer server;
    public final HttpDownloader downloader = new HttpDownloader();
    public final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Starts with no permits; each ending adds one.
     */
    public final Semaphore done = new Semaphore(0);

    public final DownloadListener fileListener = new DownloadListener() {
        @Override
        public void onStart() {
            events.add("start");
        }

        @Override
        public void onProgress(DownloadProgress progress) {
            events.add(progress.getProgress() + "% of " + progress.getTotalSize());
        }

        @Override
        public void onComplete(String path) {
            events.add("complete " + path);
            done.release();
        }

        @Override
        public void onError(Exception e) {
            events.add("error " + e.getClass().getSimpleName());
            done.release();
        }
    };

    public final ResponseListener configListener = new ResponseListener() {
        @Override
        public void onSuccess(String body) {
            events.add("success " + body);
            done.release();
        }

        @Override
        public void onFailure(int code, String body, Exception e) {
            events.add("failure " + code + " " + body + " " + e);
            done.release();
        }
    };

    @Before
    public void startServer() throws Exception {
        server = new MockWebServer();
        server.start();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /** Waits for the given number of endings (complete, error, success or failure). */
    public void await(int endings) throws Exception {
        // Waits for all the permits together and fails the test after ten seconds instead of
        // hanging.
        assertTrue(done.tryAcquire(endings, 10, TimeUnit.SECONDS));
    }

    @Test
    public void downloadsTheFileUnderItsUrlsHashAndRecordsTheUrl() throws Exception {
        String url = server.url("/game.apk").toString();
        server.enqueue(new MockResponse().setBody("0123456789"));
        downloader.downloadFile(url, fileListener);
        await(1);
        // The file is named after the md5 of the whole URL plus ".apk", in the app's files
        // directory.
        String path = activity.getFilesDir() + "/" + HttpDownloader.md5(url) + ".apk";
        assertEquals(List.of("start", "100% of 10", "complete " + path), events);
        assertEquals("0123456789", new String(Files.readAllBytes(new File(path).toPath())));
        // A fresh download still sends a Range starting at 0.
        assertEquals("bytes=0-", server.takeRequest().getHeader("Range"));
        assertEquals(url, SharedPrefsWrapper.getCleanerCache().getString("LAST_DOWNLOAD_URL"));
    }

    @Test
    public void aPartialFileResumesAndAFinishedOneIsFetchedWholeAgain() throws Exception {
        String url = server.url("/game.apk").toString();
        File file = new File(downloader.getApkPath(url));
        // Five bytes already on disk make the request ask from byte 5; the reply's Content-Range
        // start of 5 lets it be appended, giving all ten bytes and "100% of 10".
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("01234".getBytes());
        }
        server.enqueue(new MockResponse().setResponseCode(206).setHeader("Content-Range", "bytes 5-9/10").setBody("56789"));
        downloader.downloadFile(url, fileListener);
        await(1);
        assertEquals("bytes=5-", server.takeRequest().getHeader("Range"));
        assertEquals("0123456789", new String(Files.readAllBytes(file.toPath())));
        assertEquals("100% of 10", events.get(events.size() - 2));

        // Once the file is complete, a new downloader asks from 0 again and the reply replaces the
        // file instead of being appended.
        server.enqueue(new MockResponse().setResponseCode(206).setHeader("Content-Range", "bytes 0-2/3").setBody("abc"));
        new HttpDownloader().downloadFile(url, fileListener);
        await(1);
        assertEquals("bytes=0-", server.takeRequest().getHeader("Range"));
        assertEquals("abc", new String(Files.readAllBytes(file.toPath())));
    }

    @Test
    public void errorsReachTheListenerAndADuplicateStartsNothing() throws Exception {
        // A malformed URL fails before onStart, and the error is already recorded when
        // downloadFile returns.
        downloader.downloadFile("not a url", fileListener);
        assertEquals(List.of("error IllegalArgumentException"), events);

        String url = server.url("/missing.apk").toString();
        // The 300 ms header delay keeps the first request open while the same URL is requested
        // again. The duplicate gets no callback at all: the two endings awaited are the earlier
        // URL error and the 404, which arrives as an IOException.
        server.enqueue(new MockResponse().setResponseCode(404).setHeadersDelay(300, TimeUnit.MILLISECONDS));
        downloader.downloadFile(url, fileListener);
        downloader.downloadFile(url, fileListener);
        await(2);
        assertEquals(List.of("error IllegalArgumentException", "start", "error IOException"), events);
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void configBodyGoesToSuccess() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"cd\":60}"));
        downloader.downloadConfig(server.url("/config").toString(), configListener);
        await(1);
        assertEquals(List.of("success {\"cd\":60}"), events);
    }

    @Test
    public void configErrorsAndDuplicatesGoToFailure() throws Exception {
        String url = server.url("/config").toString();
        // Unlike a file download, a duplicate config fetch does report a failure, with code -1 and
        // a null body and exception, and it arrives before the 500 reply's failure, which carries
        // the reply's body.
        server.enqueue(new MockResponse().setResponseCode(500).setBody("broken").setHeadersDelay(300, TimeUnit.MILLISECONDS));
        downloader.downloadConfig(url, configListener);
        downloader.downloadConfig(url, configListener);
        await(2);
        assertEquals(List.of("failure -1 null null", "failure 500 broken null"), events);

        events.clear();
        server.enqueue(new MockResponse().setResponseCode(404));
        downloader.downloadConfig(server.url("/other").toString(), configListener);
        await(1);
        // With an empty 404 body, the failure carries the reply's status message instead.
        assertEquals(List.of("failure 404 Client Error null"), events);
    }
}
