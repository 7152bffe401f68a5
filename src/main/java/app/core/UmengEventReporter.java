/*
 * Sends fixed analytics events through MobclickAgent using the static context, which setContext
 * must fill before any report is sent. Each method builds a one-entry map whose key and value are
 * the same marker string and sends it under a fixed event id.
 */
package app.core;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 友盟事件上报工具类
 */
public class UmengEventReporter {

    /**
     * Shared by all report methods; it stays null until setContext is called.
     */
    public static Context context;

    public static void setContext(Context ctx) {
        context = ctx;
    }

    /**
     * 上报插屏广告视频页面展示
     * eventId: reward_ad_page_show
     * attributes: InterVideoAdPageShow
     */
    public static void reportInterVideoAdPageShow() {
        Map<String, Object> map = new HashMap<>();
        map.put("InterVideoAdPageShow", "InterVideoAdPageShow");
        // The three ad methods share the reward_ad_page_show event id, so only the attribute key
        // tells interstitial video, interstitial and reward page shows apart.
        MobclickAgent.onEventObject(context, "reward_ad_page_show", map);
    }

    /**
     * 上报插屏广告页面展示
     * eventId: reward_ad_page_show
     * attributes: InterAdPageShow
     */
    public static void reportInterAdPageShow() {
        Map<String, Object> map = new HashMap<>();
        map.put("InterAdPageShow", "InterAdPageShow");
        MobclickAgent.onEventObject(context, "reward_ad_page_show", map);
    }

    /**
     * 上报激励广告视频页面展示
     * eventId: reward_ad_page_show
     * attributes: RewardAdPageShow
     */
    public static void reportRewardAdPageShow() {
        Map<String, Object> map = new HashMap<>();
        map.put("RewardAdPageShow", "RewardAdPageShow");
        MobclickAgent.onEventObject(context, "reward_ad_page_show", map);
    }

    /**
     * 上报SDK初始化
     * eventId: page
     * attributes: SdkInit
     */
    public static void reportSdkInit() {
        Map<String, Object> map = new HashMap<>();
        map.put("SdkInit", "SdkInit");
        MobclickAgent.onEventObject(context, "page", map);
    }

}
