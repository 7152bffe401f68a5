/*
 * Callback contract that reports whether a video finished successfully.
 */
package app.callbacks;

public interface VideoStateListener
{
    public void onVideoFinished(boolean success);
}
