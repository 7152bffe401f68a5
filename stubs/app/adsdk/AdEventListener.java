// Stand-in for the ad SDK's banner and native ad callbacks.
package app.adsdk;

public interface AdEventListener {
    void onShow(String placementId, double price);

    void onClose(String placementId, String extra, double price);

    void onLoaded(String placementId);

    void onError(String placementId, String code);

    void onClick(String placementId, double price);

    void onReward(String placementId, double price);
}
