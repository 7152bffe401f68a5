/*
 * Coordinates plain interaction ads, interstitial videos and reward videos through the shared
 * AdManager, keeping all state in static fields so the show methods and the SDK callbacks read and
 * write the same values. init should run first to record the context and the real screen size.
 * Each show method checks the playing or showing flags, then passes one of the three listeners to
 * the manager, two of them on the UI thread. The listeners update those flags and forward events
 * to the registered AdListener along with the stored placement string. A progress dialog covers
 * the start of a reward video and is hidden by the reward callbacks.
 */
package app.ads;

import app.tasks.AdTaskScheduler;

import app.callbacks.AdListener;

import app.core.UmengEventReporter;

import app.adsdk.AdManager;
import app.adsdk.InteractionAdListener;
import app.adsdk.RewardVideoListener;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.ss.fire.utils.Utils;

public class AdController
{
    /**
     * Counts interstitial-video requests that have not yet been shown or closed;
     * showInteractionVideo compares it with interactionLimit to build the limit flag it passes to
     * the manager.
     */
    public static int interactionCount;
    public static int interactionLimit = 2;
    /**
     * Counts showInteractionVideo calls dropped while a video was playing; once it passes 1, the
     * next call goes through even if playing is still true.
     */
    public static int interactionRetryCount;
    /**
     * True from an interstitial-video request until its onClose; while it is true, each further
     * request bumps interactionCount.
     */
    public static boolean interactionRequested;
    /**
     * The 100 defaults stay in use until init reads the real display size.
     */
    public static int screenWidth = 100;
    public static int screenHeight = 100;
    /**
     * Minimum gap in seconds between plain interaction ads, and the gap must be strictly greater:
     * after a request at t=100, calls up to t=130 wait and t=131 shows.
     */
    public static long interactionIntervalSec = 30;
    public static long lastVideoTime;
    public static long lastInteractionTime;
    public static long lastRewardTime;
    public static long startTime;
    /**
     * Set while a reward or interstitial video is on screen; it blocks plain interaction ads and,
     * subject to the retry rule, new video requests.
     */
    public static boolean playing;
    /**
     * True between the interaction listener's onShow and onClose; while it is set, showInteraction
     * returns without showing.
     */
    public static boolean interstitialShowing = false;
    public static String videoPlacement="";
    public static String rewardPlacement="";
    public static int rewardRetryCount;

    public static Context context;

    public static AdListener adCallback = null;

    public static ProgressDialog progressDialog;

    /**
     * Integer division drops the milliseconds, so every time field in this class holds whole
     * seconds.
     */
    public static long currentTimeSec() {
        return (System.currentTimeMillis()/1000);
    }


    public static void setAdCallback(AdListener callback)
    {
        adCallback = callback;
    }
    /**
     * getRealMetrics reports the full display, including system bars, so the sizes later passed
     * for interstitial videos cover the whole screen.
     */
    public static void init(Context c)
    {
        context = c;
        startTime = currentTimeSec();

        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        interactionCount = 0;
    }

    /**
     * The time is stamped here at request and again in onShow, so the interval also runs after a
     * request whose ad never appears.
     */
    public static void showInteraction()
    {
        long nCurrentTime = currentTimeSec();

        if (interstitialShowing || playing) {
            return;
        }

        // lastInteractionTime starts at 0, so the first call after launch always passes this
        // check.
        if (nCurrentTime - lastInteractionTime > interactionIntervalSec)
        {
            AdManager.getInstance().showInteractionAd("interaction",Utils.getUnityActivity(),100,100,interactionListener);
            AdController.setLastInteractionTime(AdController.currentTimeSec());
            Utils.i("ShowInteractionAd");//show ad
        }
        else
        {
            Utils.i("ShowInteractionAd nInteractionLastTime="+lastInteractionTime+" curTime="+nCurrentTime);// wait ad
        }
    }

    /**
     * While playing, the first call raises the retry count to 1 and the second to 2, both
     * returning early; the third sees 2 > 1, resets the count and shows anyway.
     */
    public static void showInteractionVideo(String placement)
    {
        Utils.i("ShowInteractionVideoAd");
        videoPlacement = placement;

        if (playing && interactionRetryCount <= 1)
        {
            interactionRetryCount++;
            Utils.i("视频正在播放中.."+interactionRetryCount);
            return;
        }

        interactionRetryCount = 0;
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                    // Trace with limit 2: the first request leaves count 0 and sets requested; a
                    // second request before any show or close bumps it to 1, and a third bumps it
                    // to 2, which sets needLimit and drops the count back to 1.
                    if (AdController.isInteractionRequested()) {
                        AdController.nextInteractionCount();
                    }

                    boolean needLimit = AdController.getInteractionCount() >= AdController.getInteractionLimit();
                    AdManager.getInstance().showInterstitialAd(Utils.getUnityActivity(), AdController.getScreenWidth(), AdController.getScreenHeight(), AdController.getVideoListener(),needLimit);

                    AdController.setInteractionRequested(true);
                    if (needLimit)
                    {
                        AdController.setInteractionCount(1);
                    }
            }
        });
    }


    /**
     * Applies the same two-drop retry rule as showInteractionVideo, but with its own counter.
     * currentTime is captured before posting, so lastVideoTime records the request time rather
     * than the start of play.
     */
    public static void showRewardVideo(String placement)
    {
        rewardPlacement = placement;

        long currentTime = currentTimeSec();
        if (playing && rewardRetryCount <= 1)
        {
            rewardRetryCount++;
            Utils.i("视频正在播放中.."+rewardRetryCount);
            return;
        }

        rewardRetryCount = 0;
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean suc = AdManager.getInstance().showRewardAd("reward", Utils.getUnityActivity(), AdController.getRewardListener(),"","");
                Utils.i("ShowRewardVideo: "+ suc);
                if (suc) {
                    // The dialog stays up until a reward callback hides it. The "no ad" message is
                    // only removed by the user cancelling it or by a later hideProgress.
                    showProgress("播放视频..");
                    AdController.setLastVideoTime(currentTime);
                } else {
                    showProgress("暂时没有广告..");
                }
            }
        });
    }

    /**
     * Forwards interstitial-video events with videoPlacement, which holds the placement of the
     * most recent showInteractionVideo call, not necessarily the one being shown.
     */
    public static InteractionAdListener videoListener = new InteractionAdListener() {
        @Override
        public void onClick()
        {
            Utils.i("插屏视频OnClick");
            if (getCallback() != null) {
                getCallback().onClicked(getVideoPlacement());
            }
        }

        @Override
        public void onClose()
        {
            Utils.i("插屏视频OnClose");
            AdController.setInteractionRequested(false);
            AdController.setInteractionCount(0);
            AdController.setPlaying(false);
            if (getCallback() != null) {
                getCallback().onClosed(getVideoPlacement());
            }
        }

        @Override
        public void onAdLoaded()
        {
            Utils.i("插屏视频OnAdLoaded");
        }

        @Override
        public void onAdLoadError(String s)
        {
            Utils.i("插屏视频onAdLoadError:"+s);
        }

        // Success is reported to the callback as soon as the video appears, not when it ends;
        // onShow also clears the pending-request count.
        @Override
        public void onShow()
        {
            Utils.i("插屏视频OnShow");

            AdController.setPlaying(true);
            AdController.setLastRewardTime(AdController.currentTimeSec());
            AdController.setInteractionCount(0);

            UmengEventReporter.reportInterVideoAdPageShow();

            if (getCallback() != null) {
                getCallback().onFinished(true, getVideoPlacement());
            }
        }

        @Override
        public void onRenderFailed(String s)
        {
            Utils.i("插屏视频onAdRenderFail "+s);
            if (getCallback() != null) {
                getCallback().onFinished(false, getVideoPlacement());
            }
        }
        @Override
        public void onPlayStart()
        {

        }
        @Override
        public void onPlayEnd()
        {

        }
    };

    /**
     * Does not forward anything to the AdListener; it only keeps interstitialShowing and the
     * interval timing in sync.
     */
    public static InteractionAdListener interactionListener = new InteractionAdListener() {
        @Override
        public void onClick()
        {
            Utils.i("插屏OnClick");
        }

        @Override
        public void onClose()
        {
            Utils.i("插屏OnClose");
            AdController.setInterstitialShowing(false);
        }

        @Override
        public void onAdLoaded()
        {
            Utils.i("插屏OnAdLoaded");
        }

        @Override
        public void onAdLoadError(String s)
        {
            Utils.i("插屏onAdLoadError:"+s);
        }

        @Override
        public void onShow()
        {
            Utils.i("插屏OnShow");
            AdController.setInterstitialShowing(true);
            // Restamping here moves the interval start to the moment the ad actually appeared.
            AdController.setLastInteractionTime(AdController.currentTimeSec());
            // Pushes the next automatic ad a full interval away, so an automatic ad does not
            // follow straight after this one.
            AdTaskScheduler.ResetTaskCD("apad");
            UmengEventReporter.reportInterAdPageShow();
        }

        @Override
        public void onRenderFailed(String s)
        {

        }

        @Override
        public void onPlayStart()
        {

        }
        @Override
        public void onPlayEnd()
        {

        }

    };

    /**
     * playing is set at play start and cleared on play end, close and error, and each of these
     * hides the progress dialog. onAdReward is the only success report for reward videos.
     */
    public static RewardVideoListener rewardListener = new RewardVideoListener()
    {
        @Override
        public void onPlayStart()
        {
            Utils.i("reward onPlayStart");
            AdController.setPlaying(true);
            hideProgress();
            UmengEventReporter.reportRewardAdPageShow();
        }

        @Override
        public void onPlayEnd()
        {
            AdController.setPlaying(false);
            Utils.i("reward onPlayEnd");
            hideProgress();
        }

        @Override
        public void onAdClosed()
        {
            Utils.i("reward OnClose");
            hideProgress();
            AdController.setPlaying(false);
            if (getCallback() != null) {
                getCallback().onClosed(getRewardPlacement());
            }
        }

        @Override
        public void onAdLoaded()
        {

        }

        @Override
        public void onAdReward()
        {
            Utils.i("reward onAdReward");
            if (getCallback() != null) {
                getCallback().onFinished(true, getRewardPlacement());
            }

            AdTaskScheduler.ResetTaskCD("apad");

        }

        @Override
        public void onPlayStop()
        {
            hideProgress();
        }

        @Override
        public void onAdLoadError(String s)
        {

        }

        @Override
        public void onAdClicked()
        {
            Utils.i("reward onClick");
            if (getCallback() != null) {
                getCallback().onClicked(getRewardPlacement());
            }
        }

        @Override
        public void onError(String s)
        {
            Utils.i("reward onError =="+s);
            hideProgress();
            AdController.setPlaying(false);
            // Errors reach the AdListener as onRenderFailed, not as onFinished(false).
            if (getCallback() != null) {
                getCallback().onRenderFailed(getRewardPlacement());
            }
        }
    };

    public static boolean isInteractionRequested()
    {
        return interactionRequested;
    }

    public static boolean setInteractionRequested(boolean val)
    {
        interactionRequested = val;
        return interactionRequested;
    }
    public static int getInteractionCount()
    {
        return interactionCount;
    }
    public static int getInteractionLimit()
    {
        return interactionLimit;
    }
    /**
     * Post-increment returns the old value; the only caller ignores it.
     */
    public static int nextInteractionCount()
    {
        return interactionCount++;
    }

    public static int setInteractionCount(int n)
    {
        interactionCount = n;
        return interactionCount;
    }
    public static int getScreenWidth()
    {
        return screenWidth;
    }
    public static int getScreenHeight()
    {
        return screenHeight;
    }

    public static InteractionAdListener getVideoListener()
    {
        return videoListener;
    }

    public static RewardVideoListener getRewardListener()
    {
        return rewardListener;
    }

    public static boolean setInterstitialShowing(boolean val)
    {
        interstitialShowing =  val;
        return interstitialShowing;
    }

    public static long setLastInteractionTime(long val)
    {
        lastInteractionTime = val;
        return val;
    }
    public static boolean setPlaying(boolean val)
    {
        playing = val;
        return val;
    }
    public static long setLastVideoTime(long val)
    {
        lastVideoTime = val;
        return lastVideoTime;
    }
    public static long setLastRewardTime(long v)
    {
        lastRewardTime = v;
        return lastRewardTime;
    }
    public static String getVideoPlacement()
    {
        return videoPlacement;
    }

    public static String getRewardPlacement()
    {
        return rewardPlacement;
    }

    public static AdListener getCallback()
    {
        return adCallback;
    }

    /**
     * The dialog is built once, on first use, and reused afterwards, with only its message
     * changing. It must be created and shown on the UI thread; the reward flow calls this from its
     * runOnUiThread block.
     */
    public static void showProgress(String msg)
    {
        if (progressDialog == null)
        {
            progressDialog = new ProgressDialog(Utils.getUnityActivity());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }


        progressDialog.setMessage(msg);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }
    /**
     * Does nothing until showProgress has created the dialog.
     */
    public static void hideProgress()
    {
        if (progressDialog != null)
        {
            progressDialog.dismiss();
        }
    }
}
