// Stand-in for the ad SDK's interstitial callbacks.
package app.adsdk;

public interface InteractionAdListener {
    void onClick();

    void onClose();

    void onAdLoaded();

    void onAdLoadError(String message);

    void onShow();

    void onRenderFailed(String message);

    void onPlayStart();

    void onPlayEnd();
}
