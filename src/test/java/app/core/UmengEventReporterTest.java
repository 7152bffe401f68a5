/*
 * Calls each report method once and counts the analytics lines each one logs under the
 * MobclickAgent tag. The init report is expected twice, because the Application's onCreate already
 * sent one when StartedPlugin launched the plug-in.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import app.StartedPlugin;

import org.junit.Test;

public class UmengEventReporterTest extends StartedPlugin {

    @Test
    public void reportsReachAnalyticsWithTheirEventAndAttribute() {
        UmengEventReporter.reportInterVideoAdPageShow();
        UmengEventReporter.reportInterAdPageShow();
        UmengEventReporter.reportRewardAdPageShow();
        UmengEventReporter.reportSdkInit();
        assertEquals(1, logged("MobclickAgent", "reward_ad_page_show {InterVideoAdPageShow=InterVideoAdPageShow}"));
        assertEquals(1, logged("MobclickAgent", "reward_ad_page_show {InterAdPageShow=InterAdPageShow}"));
        assertEquals(1, logged("MobclickAgent", "reward_ad_page_show {RewardAdPageShow=RewardAdPageShow}"));
        assertEquals(2, logged("MobclickAgent", "page {SdkInit=SdkInit}"));
    }
}
