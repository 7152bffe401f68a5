package app.callbacks;

/**
 * phaseStyle receives the placement string given to the matching show call.
 */
public interface AdListener {

    public void onFinished(boolean mIsSucc, String phaseStyle);
    public void onClicked(String phaseStyle);
    public void onClosed(String phaseStyle);

    public void onRenderFailed(String code);
}
