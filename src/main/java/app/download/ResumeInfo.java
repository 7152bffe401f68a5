package app.download;

/**
 * Where a resumed reply starts, read from its "Content-Range: bytes start-end/total" header.
 */
public class ResumeInfo {
    public long start;

    public ResumeInfo(long start) {
        this.start = start;
    }
}
