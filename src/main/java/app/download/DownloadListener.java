/*
 * Callbacks a download calls with its start, progress, saved path or error.
 */
package app.download;

public interface DownloadListener {
    void onStart();

    void onProgress(DownloadProgress progress);

    void onComplete(String path);

    void onError(Exception e);
}
