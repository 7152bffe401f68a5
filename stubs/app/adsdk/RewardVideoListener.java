// Stand-in for the ad SDK's reward video callbacks.
package app.adsdk;

public interface RewardVideoListener {
    void onPlayStart();

    void onPlayEnd();

    void onAdClosed();

    void onAdLoaded();

    void onAdReward();

    void onPlayStop();

    void onAdLoadError(String message);

    void onAdClicked();

    void onError(String message);
}
