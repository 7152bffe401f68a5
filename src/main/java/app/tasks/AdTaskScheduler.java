/*
 * Runs named periodic ad tasks on a one-second tick posted through a static Handler. start stores
 * the activity and posts the first tick. Each tick that finds the main activity in the foreground
 * and ads allowed advances a virtual millisecond clock by 1000 and runs each task whose nextTime
 * has been reached, then reschedules it, so paused time never counts. schedule registers tasks,
 * ResetTaskCD pushes one back a full interval, and the banner listener feeds the banner cooldown
 * read by the "asb" task.
 */
package app.tasks;

import app.common.AppContextHolder;

import app.core.UserConsentHelper;

import app.adsdk.AdEventListener;
import app.adsdk.AdManager;

import android.app.Activity;
import android.os.Handler;

import com.ss.fire.utils.ControlHelper;
import com.ss.fire.utils.Utils;
import com.ss.lib_ads.enums.SizeType;
import com.ss.lib_ads.utils.AdLog;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AdTaskScheduler
{
	public static Activity activity;
	
	public static Handler handler = new Handler();

	public static Activity getActivity()
	{
		return activity;	
	}
	
	public static Handler getHandler()
	{
		return  handler;
	}
	
	/**
	 * interval is the current delay in ms between runs and grows by step after each run, capped at
	 * period. remaining counts the runs left: -1 means unlimited, and a task scheduled with 0 is
	 * removed on the next tick without running.
	 */
	public static class TaskEntry
	{
		public String taskId;
		public long interval;
		public long period;
		public long step;
		public long nextTime;
		public int remaining;
	}
	
	public static HashMap<String, TaskEntry> tasks = new HashMap<>();

	public static long elapsedMs = 0; //过去的时间，毫秒

	
	public static long tickStep = 1;
	/**
	 * Counts "apad" runs; post-increment makes runs 0, 2, 4 and so on offer the confirm dialog.
	 */
	public static long alternateCount = 0;
	
	public static HashMap getTasks()
	{
		return tasks;
	}

	/**
	 * A period of 0 defaults to interval, which keeps the delay fixed. Example: with elapsedMs at
	 * 5000 and delay 3000 the task is due at 8000. Scheduling an existing taskId replaces that
	 * entry.
	 */
	public static void schedule(final TaskEntry task, long delay)
	{
		if (task.period == 0)
		{
			task.period = task.interval;
		}
		if (delay == 0)
		{
			task.nextTime = elapsedMs;
		}
		else
		{
			task.nextTime = elapsedMs + delay;
		}
		
		synchronized (tasks)
		{
			tasks.put(task.taskId, task);
		}
	}
	
	/**
	 * Unknown ids are ignored. Example: with elapsedMs at 60000 and interval 30000, the next run
	 * moves to 90000 whatever it was before.
	 */
	public static void ResetTaskCD(String taskId)
	{
		if (tasks.containsKey(taskId))
		{
			synchronized (tasks)
			{
				AdLog.debug("ResetTaskCD next_time1="+tasks.get(taskId).nextTime +",curTime="+elapsedMs);
				TaskEntry task = tasks.get(taskId);
				task.nextTime = elapsedMs + task.interval;
				AdLog.debug("ResetTaskCD next_time2="+tasks.get(taskId).nextTime +",interval="+task.interval);
			}
		}
	}

	public static boolean isAdReady()
	{
		return false;
	}
	
	public static Runnable tickRunnable = new Runnable() {
		@Override
		public void run() {

			// The clock does not advance here, so cooldowns freeze while the app is in the
			// background or ads are not allowed; polling continues once a second.
			if (!Utils.IsMainActivityInForeground()
					|| !UserConsentHelper.isAdAllowed()) {
				handler.postDelayed(this, 1000);
				return;
			}

			elapsedMs += 1000;

			boolean needRemove = false;
			synchronized (tasks)
			{
				Iterator<Map.Entry<String, AdTaskScheduler.TaskEntry>> it = tasks.entrySet().iterator();
				while (it.hasNext()) 
				{
					needRemove = false;
					Map.Entry<String, AdTaskScheduler.TaskEntry> pairs = it.next();
					AdTaskScheduler.TaskEntry task = pairs.getValue();
					
					if (elapsedMs >= task.nextTime)
					{
						switch(task.taskId)
						{
							case "asb":
								// bannerShowing and lastBannerTime are wall-clock state kept by
								// bannerListener, unlike the virtual clock that governs task
								// timing.
								if (!bannerShowing)
								{
									long currentTimestamp = new Date().getTime();

									// 关闭后 3 分钟内不再显示；且只在固定的启用时间点之后显示
									if ((lastBannerTime == 0 || (currentTimestamp - lastBannerTime) >= 60 * 3000)
											&& currentTimestamp > 1721965752025L) {

										// 显示 Banner 广告
										AdManager.getInstance().showBanner("banner", AdTaskScheduler.getActivity(), null, 45, -1, 6.4F, bannerListener);
									}
								}
								break;
							
							case "apad":
	
								ControlHelper.TNAutoAdItem nAutoAd = ControlHelper.getInstance().getAutoAdItem();
	
								// The configured cd is in seconds; cd 45 gives 45000 ms.
								// Overwriting both period and interval on every run cancels any
								// growth from step.
								task.period = nAutoAd.cd * 1000;
								task.interval = nAutoAd.cd * 1000;
	
								AdLog.log("TASK_AUTO_PLAY_AD interval=" + task.interval);
	
								// every other run the confirm dialog is offered first; the ad only follows if it was not shown
								boolean proceed = true;
								if ((alternateCount++ % 2 == 0)) {
									proceed = !AppContextHolder.getInstance().showConfirm(AdTaskScheduler.getActivity(), new AppContextHolder.ConfirmListener() {
										@Override
										public void onPositiveClick() {
											AdLog.log("onPositiveClick fullvideo");
										}

										@Override
										public void onNegativeClick() {
											AdLog.log("onNegtiveClick fullvideo");

                                            AdManager.getInstance().showInterstitialAd(AdTaskScheduler.getActivity(), 0, 0, null, false);
										}
									});
								}

								if (proceed) {
									if (nAutoAd.ads == null) {
										AdLog.log("config error");
	
									} else if (AdManager.getInstance().isAnyAdReady()
											|| AdManager.getInstance().isAdReady("")) {
										int fRand = Utils.getRandomNum(1, 10000);
										// The percentage is scaled to the 1–10000 draw: prob 30
										// gives 3000, so draws below 3000 pick ads[1] and the rest
										// pick ads[0].
										int fRate = nAutoAd.prob * 10000 / 100;
	
										if (fRand >= fRate) {
											AdLog.log("auto ShowAd n=" + fRand + ">=" + fRate + ",type0=" + nAutoAd.ads.get(0));
											showAdByType(nAutoAd.ads.get(0));
									
										} else {
	
											AdLog.log("auto ShowAd n=" + fRand + "<" + fRate + ",type1=" + nAutoAd.ads.get(1));
											showAdByType(nAutoAd.ads.get(1));
										}
										
									}
								}
	
								break;

							case "aains":
								needRemove = isAdReady();
								break;
						}
						
						// Example: interval 10000, step 5000 and period 20000 give runs at 15000
						// and then 20000 ms apart, holding at 20000; each next run is counted from
						// the current virtual time.
						task.interval += task.step;
						if (task.interval > task.period)
							task.interval = task.period;
						
						task.nextTime = task.interval + elapsedMs;
	
						if (task.remaining != -1)
						{
							task.remaining--;
						}
					}
	
					// This is checked for every task on every tick, not only for tasks that ran.
					if (task.remaining == 0 || needRemove)
						it.remove(); // avoids a ConcurrentModificationException
	
				}
			}
			
			AdTaskScheduler.getHandler().postDelayed(this, 1000);
		}
	};
	
	// type codes from the auto-ad config: 1 interaction, 2 interstitial video, 3 native, 4 reward
	public static void showAdByType(int type) {

		// Auto ads pass null listeners, so they change neither AdController's flags nor its
		// callbacks; codes other than 1 to 4 do nothing. Native ads are loaded and then shown
		// straight away.
		switch (type) {
            case 4:
                AdManager.getInstance().showRewardAd("reward", AdTaskScheduler.getActivity(), null, "", "");

                break;
            case 2:
                AdManager.getInstance().showInterstitialAd(AdTaskScheduler.getActivity(), 0, 0, null, false);
                break;
            case 3: {
                AdManager.getInstance().loadAd("native");
                AdManager.getInstance().showNativeAd("native", AdTaskScheduler.getActivity(), SizeType.Percent, null, 60, 20, true, null);
                break;
            }
            case 1:
                AdManager.getInstance().showInteractionAd("interaction", AdTaskScheduler.getActivity(), 0, 0, null);
                break;
        }
	}

	/**
	 * getActivity returns null until this runs; the first tick fires one second later.
	 */
	public static void start(Activity a)
	{
        AdTaskScheduler.activity = a;
        handler.postDelayed(tickRunnable, 1000);
	}

	public static long lastBannerTime = 0;

    public static boolean bannerShowing = false;

    /**
     * Close stamps the wall-clock time that starts the banner cooldown, and show clears it to 0.
     * Error only clears the showing flag, so the next due "asb" tick can try again without
     * waiting.
     */
    public static AdEventListener bannerListener = new AdEventListener() {

        @Override
        public void onShow(String pId, double fPrice) {

            bannerShowing = true;

            lastBannerTime = 0;
        }

        @Override
        public void onClose(String pId, String extra, double fPrice) {

            lastBannerTime = new Date().getTime();

            bannerShowing = false;
        }

        @Override
        public void onLoaded(String pId) {

        }

        @Override
        public void onError(String pId, String code) {

            bannerShowing = false;
        }

        @Override
        public void onClick(String pId, double fPrice) {

        }

        @Override
        public void onReward(String pId, double fPrice) {

        }
    };
}
