// Stand-in for the ad service's SDK: it shows nothing and logs each call. Without an ad (the default)
// every show and ready call answers false. Its callbacks are the listeners the caller passes, which a
// run or test calls as the SDK would.
package app.adsdk;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.ss.lib_ads.enums.SizeType;

public class AdManager {
    public static final String TAG = "AdManager";
    public static final AdManager instance = new AdManager();

    public boolean hasAd;

    public static AdManager getInstance() {
        return instance;
    }

    public boolean answer(String call) {
        Log.i(TAG, call + " -> " + hasAd);
        return hasAd;
    }

    public boolean showInteractionAd(String placement, Activity activity, int width, int height, InteractionAdListener listener) {
        return answer("showInteractionAd " + placement);
    }

    public boolean showInterstitialAd(Activity activity, int width, int height, InteractionAdListener listener, boolean needLimit) {
        return answer("showInterstitialAd needLimit=" + needLimit);
    }

    public boolean showRewardAd(String placement, Activity activity, RewardVideoListener listener, String userId, String extra) {
        return answer("showRewardAd " + placement);
    }

    public boolean showBanner(String placement, Activity activity, ViewGroup container, int height, int gravity, float ratio, AdEventListener listener) {
        return answer("showBanner " + placement);
    }

    public boolean showNativeAd(String placement, Activity activity, SizeType sizeType, ViewGroup container, int width, int height, boolean closable, AdEventListener listener) {
        return answer("showNativeAd " + placement);
    }

    public void loadAd(String placement) {
        Log.i(TAG, "loadAd " + placement);
    }

    public boolean isAnyAdReady() {
        return answer("isAnyAdReady");
    }

    public boolean isAdReady(String placement) {
        return answer("isAdReady " + placement);
    }
}
