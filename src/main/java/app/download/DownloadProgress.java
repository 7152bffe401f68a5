/*
 * Holds one snapshot of a download: a whole percentage, the bytes written so far and the expected
 * total, which is -1 when the length is unknown.
 */
package app.download;

public class DownloadProgress {
    /**
     * Stays 0 while the total is unknown, and is set to 100 on the final notice in that case.
     */
    public int progress;
    public long currentSize;
    public long totalSize;

    public DownloadProgress(int progress, long currentSize, long totalSize) {
        this.progress = progress;
        this.currentSize = currentSize;
        this.totalSize = totalSize;
    }


    public long getCurrentSize() {
        return currentSize;
    }

    public int getProgress() {
        return progress;
    }

    public long getTotalSize() {
        return totalSize;
    }

    @Override
    public String toString() {
        return "Progress{" +
                "progress=" + progress +
                ", currentSize=" + currentSize +
                ", totalSize=" + totalSize +
                '}';
    }
}
