package app.callbacks;

/**
 * Each callback receives the placement string given to the matching show call.
 */
public interface AdListener {

    public void onFinished(boolean success, String placement);
    public void onClicked(String placement);
    public void onClosed(String placement);

    public void onRenderFailed(String placement);
}
