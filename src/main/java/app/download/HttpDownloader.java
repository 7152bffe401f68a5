/*
 * Downloads files and fetches text config over OkHttp asynchronously, keyed by URL. Each call is
 * put in the calls map before it is enqueued, and a second request for that URL is refused until
 * the callback removes the entry on success or failure. A file download goes to a path named from
 * the URL's MD5 hash in the app files directory, and resumes with a Range header from the file's
 * current length unless prefs mark the file complete. The body is streamed to disk while progress
 * is reported. After a full write the callback marks the path done and records the URL. A config
 * fetch reads the whole body as a string and hands it to the listener.
 */
package app.download;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ConcurrentHashMap;

import app.common.AppContextHolder;
import app.core.SharedPrefsWrapper;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

public class HttpDownloader {

    public final String tag = this.getClass().getSimpleName();
    public OkHttpClient client = new OkHttpClient.Builder().build();
    /**
     * In-flight calls keyed by URL, touched both from the caller's thread and from OkHttp's
     * callback threads, hence the concurrent map.
     */
    public ConcurrentHashMap<String, Call> calls = new ConcurrentHashMap<>();

    /**
     * If a call for this URL is still registered, it only logs. If the request can't be built, the
     * listener gets onError from buildRangeRequest and nothing is registered.
     */
    public void downloadFile(String url, DownloadListener listener) {
        if (calls.containsKey(url)) {
            Log.e(tag, "File downloading......");
        } else {
            Log.i(tag, "File download: " + url);
            String filePath = getApkPath(url);
            // A file finished before is fetched whole again; only a partial one resumes from its end
            long rangeStart = SharedPrefsWrapper.getCleanerCache().getBoolean(filePath, false) ? 0 : new File(filePath).length();
            // A 3000-byte partial file gives rangeStart 3000 and a request for bytes=3000-. With
            // no file, length() is 0 and the whole body is requested.
            Call call = newDownloadCall(url, rangeStart, listener);
            if (call != null) {
                // Creating the callback fires listener.onStart at once, before the call is queued.
                DownloadCallback callback = new DownloadCallback(url, filePath, listener);
                // The put must come before enqueue: if the callback finished first, its removal
                // would run before the put and leave the URL blocked.
                calls.put(url, call);
                call.enqueue(callback);
            }
        }
    }

    /**
     * A URL that is already in flight is reported at once as onFailure with code -1 and no body or
     * exception.
     */
    public void downloadConfig(String url, ResponseListener listener) {
        if (calls.containsKey(url)) {
            Log.e(tag, "Config downloading......:" + url);
            if (listener != null) {
                listener.onFailure(-1, null, null);
            }
        } else {
            Log.i(tag, "Config download: " + url);
            Call call = newConfigCall(url, listener);
            if (call != null) {
                ConfigCallback callback = new ConfigCallback(url, listener);
                calls.put(url, call);
                call.enqueue(callback);
            }
        }
    }

    /**
     * Returns null when the request could not be built; the listener has already been told by
     * then.
     */
    public final Call newDownloadCall(String url, long rangeStart, DownloadListener listener) {
        Request request = buildRangeRequest(url, rangeStart, listener);
        if (request != null) {
            return client.newCall(request);
        }
        return null;
    }

    public final Call newConfigCall(String url, ResponseListener listener) {
        Request request = buildConfigRequest(url, listener);
        if (request != null) {
            return client.newCall(request);
        }
        return null;
    }

    // Resumes from the given offset by requesting the remaining byte range
    @Nullable
    public final Request buildRangeRequest(String url, long rangeStart, DownloadListener listener) {
        // Request.Builder.url throws IllegalArgumentException for a malformed URL. That becomes
        // onError and a null return, so the caller registers nothing.
        try {
            // The range is open-ended: rangeStart 0 gives bytes=0-, which asks for the whole file.
            String byteRange = "bytes=" + rangeStart + "-";
            return new Request.Builder().url(url).header("range", byteRange).build();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(tag, "Request error: " + url + "\n");
            if (listener != null) {
                listener.onError(e);
            }
            return null;
        }
    }

    /**
     * Like buildRangeRequest but with no Range header. A build failure is reported as
     * onFailure(-1, null, e).
     */
    @Nullable
    public final Request buildConfigRequest(String url, ResponseListener listener) {
        try {
            return new Request.Builder().url(url).build();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(tag, "Request error: " + url + "\n");
            if (listener != null) {
                listener.onFailure(-1, null, e);
            }
            return null;
        }
    }

    /**
     * Maps a URL to a fixed file named by its 32-hex-digit MD5 plus .apk, so the same URL always
     * resumes into the same file. Returns null for a null or empty URL.
     */
    public String getApkPath(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String currentFileName = md5(url);
        String filesDir = AppContextHolder.getInstance().getContext().getFilesDir().getAbsolutePath();
        return filesDir + File.separator + currentFileName + ".apk";
    }

    /**
     * Creates the parent directory if needed, opens the file in append or overwrite mode and
     * streams the body into it. copyStream closes the output stream.
     */
    public final void writeToFile(@NotNull Response response, String path, DownloadListener progressListener) throws IOException {
        ResponseBody body = response.body();
        File file = new File(path);
        File dir = file.getParentFile();
        //创建目录
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("Directory " + dir + " create fail");
        }
        // Appends only to resume a partial file; a reply from byte 0 replaces the file
        ResumeInfo resumeInfo = ResponseUtils.getResumeInfo(response);
        // A reply resuming at 3000 appends after the existing 3000 bytes. A start of 0 or no
        // resume info truncates the file.
        boolean contentRange = resumeInfo != null && resumeInfo.start > 0;
        OutputStream os = new FileOutputStream(file, contentRange);
        writeBody(response, body, os, progressListener);
    }

    /**
     * Progress counts the whole file, not just this reply: the resume offset is added both to the
     * bytes read and to the content length.
     */
    public final void writeBody(Response response, ResponseBody body, OutputStream os, DownloadListener progressListener) throws IOException {
        long currentBytes = 0;
        ResumeInfo resumeInfo = ResponseUtils.getResumeInfo(response);
        if (resumeInfo != null) {
            currentBytes = resumeInfo.start;
        }
        long contentLength = ResponseUtils.getContentLength(response);
        if (contentLength != -1) {
            // Resuming at 3000 with 7000 bytes left gives a total of 10000, so the reported
            // progress runs from 30 toward 100 percent.
            contentLength += resumeInfo != null ? currentBytes : 0;
        }
        // The one-element arrays are mutable holders, because a lambda can only capture
        // effectively final locals. lastPercent and lastTime persist across chunks, and
        // currentSize is read back after the copy.
        final long[] lastPercent = {0};
        final long[] currentSize = {0};
        final long[] lastTime = {0};

        long finalContentLength = contentLength;
        long finalCurrentBytes = currentBytes;
        ByteCountListener byteCountListener = currentReadBytes -> notifyProgress(finalCurrentBytes, currentSize,
                finalContentLength, lastTime, progressListener, lastPercent, currentReadBytes);
        // Blocks until the body is fully read; both streams are closed when this returns or
        // throws.
        copyStream(body.byteStream(), os, byteCountListener);

        // With an unknown length, notifyProgress only sends percent 0, so this one notice carrying
        // the final byte count marks completion. With a known length, no extra notice is sent
        // here.
        if (contentLength == -1L) {
            progressListener.onProgress(new DownloadProgress(100, currentSize[0], finalContentLength));
        }
    }

    /**
     * Copies in chunks of up to 8 MiB and reports the running total after each write. Both streams
     * are closed in finally even when a read or write throws, and the exception still propagates.
     * Null arguments throw before the try, so nothing is closed then.
     */
    public boolean copyStream(InputStream inStream, OutputStream outStream, ByteCountListener byteCountListener) throws IOException {
        if (inStream == null || outStream == null) {
            throw new IllegalArgumentException("inStream or outStream can not be null");
        }
        try {
            int bytesRead;
            int bufferSize = 8 * 1024 * 1024;
            byte[] buffer = new byte[bufferSize];
            long totalBytesRead = 0;
            while ((bytesRead = inStream.read(buffer, 0, bufferSize)) != -1) {
                outStream.write(buffer, 0, bytesRead);
                if (byteCountListener != null) {
                    // The total counts only the bytes read by this call, not the resume offset,
                    // which notifyProgress adds.
                    totalBytesRead += bytesRead;
                    byteCountListener.onBytesRead(totalBytesRead);
                }
            }
            return true;
        } finally {
            closeQuietly(inStream, outStream);
        }
    }

    /**
     * Receives the cumulative byte count after each chunk is written.
     */
    public interface ByteCountListener {
        void onBytesRead(long currentReadBytes);
    }

    /**
     * Swallows IOException from each close so that one failed close does not stop the rest from
     * being closed.
     */
    public final void closeQuietly(Closeable... closeable) {
        for (Closeable c : closeable) {
            if (c != null) {
                try {
                    c.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Returns the lowercase hex MD5 of the UTF-8 bytes. Both checked exceptions are wrapped
     * because every Java platform must support MD5 and UTF-8.
     */
    public static String md5(String str) {
        byte[] digest;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            digest = md.digest(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("NoSuchAlgorithmException", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("UnsupportedEncodingException", e);
        }
        StringBuilder sb = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            // b & 0xFF maps the signed byte to 0-255, so -1 gives ff, not ffffffff. Values below
            // 0x10 get a leading zero, so 0x0A becomes 0a.
            if ((b & 0xFF) < 0x10) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(b & 0xFF));
        }
        return sb.toString();
    }

    /**
     * Called after each chunk with the bytes read so far. It always stores the whole-file size in
     * currentSize[0], but sends a notice only as described below.
     */
    public static void notifyProgress(long currentBytes, long[] currentSize, long contentLength, long[] lastTime, DownloadListener progressListener, long[] lastPercent, long currentReadBytes) {
        long currentProgressSize = currentReadBytes + currentBytes;
        currentSize[0] = currentProgressSize;
        if (contentLength == -1L) {
            //长度未知时按时间间隔通知进度
            long now = System.currentTimeMillis();
            // At most one notice per 500 ms. lastTime starts at 0, so the first chunk always
            // notifies.
            if (now - lastTime[0] > 500) {
                progressListener.onProgress(new DownloadProgress(0, currentProgressSize, contentLength));
                lastTime[0] = now;
            }
        } else {
            // Multiplying before dividing keeps the integer percent correct, and long math stays
            // in range for large files; for example, 2500 of 10000 bytes gives 25.
            int progress = (int) ((currentProgressSize * 100) / contentLength);
            // Only a higher percentage sends a notice, so each value goes out at most once. A
            // chunk that adds under one percent sends nothing.
            if (progress > lastPercent[0]) {
                lastPercent[0] = progress;
                progressListener.onProgress(new DownloadProgress(progress, currentProgressSize, contentLength));
            }
        }
    }

    /**
     * Handles one file download. Both outcomes remove the URL from calls, so it can be requested
     * again.
     */
    public class DownloadCallback implements Callback {
        public String url;
        public String filePath;
        public DownloadListener listener;

        public DownloadCallback(String url, String filePath, DownloadListener listener) {
            this.url = url;
            this.filePath = filePath;
            this.listener = listener;
            if (listener != null) {
                listener.onStart();
            }
        }

        @Override
        public void onFailure(@Nullable Call call, @Nullable IOException e) {
            if (url != null) {
                calls.remove(url);
            }
            Log.e(tag, "Request fail: url:" + url + "\n");
            if (listener != null) {
                listener.onError(e);
            }
        }

        @Override
        public void onResponse(@Nullable Call call, Response response) {
            try {
                // A non-2xx reply is closed and turned into an IOException, so it reaches the same
                // onError path as a write failure.
                if (!response.isSuccessful()) {
                    response.close();
                    throw new IOException("Unexpected response code: " + response.code());
                }
                writeToFile(response, filePath, listener);

                // These are written only after the body is fully copied. The true flag makes the
                // next downloadFile for this path start again from byte 0.
                SharedPrefsWrapper.getCleanerCache().putString("LAST_DOWNLOAD_URL", url);
                SharedPrefsWrapper.getCleanerCache().putBoolean(filePath, true);

                if (listener != null) {
                    listener.onComplete(filePath);
                }
            } catch (IOException e) {
                Log.e(tag, "HTTP response IO error");
                if (listener != null) {
                    listener.onError(e);
                }
            } finally {
                // Removing in finally covers success, a bad status and a write error alike.
                if (url != null) {
                    calls.remove(url);
                }
            }
        }
    }

    /**
     * Delivers a config reply as text. It reads the body before checking the status, so an error
     * body can be passed along.
     */
    public class ConfigCallback implements Callback {
        public String url;
        public ResponseListener listener;

        public ConfigCallback(String url, ResponseListener listener) {
            this.url = url;
            this.listener = listener;
        }

        @Override
        public void onFailure(@Nullable Call call, @Nullable IOException e) {
            if (url != null) {
                calls.remove(url);
            }
            Log.e(tag, "Request fail: url:" + url + "\n");
            if (listener != null) {
                listener.onFailure(-1, null, e);
            }
        }

        @Override
        public void onResponse(@Nullable Call call, Response response) {
            try {
                byte[] bytes = (response.body() != null) ? response.body().bytes() : null;
                // An empty body becomes null. new String uses the platform default charset, which
                // is UTF-8 on Android.
                String body = (bytes != null && bytes.length > 0) ? new String(bytes) : null;

                if (response.isSuccessful()) {
                    Log.i(tag, "Response success: " + url + "\ndata:" + body);
                    if (listener != null) {
                        listener.onSuccess(body);
                    }
                } else {
                    // With no error body, the HTTP status message is passed as the failure text
                    // instead.
                    body = (TextUtils.isEmpty(body)) ? response.message() : body;
                    Log.e(tag, "Response error: " + url + "\ncode：" + response.code() + "\nmessage：" + body);
                    if (listener != null) {
                        listener.onFailure(response.code(), body, null);
                    }
                }
            } catch (IOException e) {
                Log.e(tag, "HTTP response IO error");
                if (listener != null) {
                    listener.onFailure(-1, null, e);
                }
            } finally {
                if (url != null) {
                    calls.remove(url);
                }
            }
        }
    }
}
