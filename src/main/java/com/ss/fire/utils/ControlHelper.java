/*
 * Lazily builds one shared ControlHelper from the control.json asset and answers settings queries
 * from the parsed JSON. getInstance is synchronized, so concurrent first calls parse the file only
 * once. If the asset is missing or is not valid JSON, it logs the error and falls back to an empty
 * object, and both getters then return their defaults. Because it opens the asset through
 * AppContextHolder, the first call must come after the Application's onCreate.
 */
package com.ss.fire.utils;

import app.common.AppContextHolder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the plug-in's control settings from the control.json asset once, at first use.
 */
public class ControlHelper {

    public static final String SETTINGS_FILE = "control.json";

    public static ControlHelper instance;

    public JSONObject settings;

    public static class TNAutoAdItem {
        /** Cooldown between auto ads, in seconds. */
        public int cd;
        /** Chance in percent of the second ad type. */
        public int prob;
        /** Ad type codes, at least two; null when the settings hold none. */
        public List<Integer> ads;
    }

    public ControlHelper(JSONObject settings) {
        this.settings = settings;
    }

    public static synchronized ControlHelper getInstance() {
        if (instance == null) {
            try (InputStream in = AppContextHolder.getInstance().getContext().getAssets().open(SETTINGS_FILE)) {
                instance = new ControlHelper(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
            } catch (IOException | JSONException e) {
                Utils.i("ControlHelper settings error: " + e);
                // Storing the empty fallback means later calls neither re-read the asset nor retry
                // after a failure.
                instance = new ControlHelper(new JSONObject());
            }
        }
        return instance;
    }

    public boolean isLoginRetryEnabled() {
        return settings.optBoolean("login_retry", false);
    }

    /**
     * Each call builds a fresh item and list, so a caller may change them without affecting the
     * settings.
     */
    public TNAutoAdItem getAutoAdItem() {
        JSONObject autoAd = settings.optJSONObject("auto_ad");
        if (autoAd == null) {
            autoAd = new JSONObject();
        }
        TNAutoAdItem item = new TNAutoAdItem();
        // A missing auto_ad object or a missing or non-numeric cd gives 60, and prob falls back to
        // 30 in the same way.
        item.cd = autoAd.optInt("cd", 60);
        item.prob = autoAd.optInt("prob", 30);
        JSONArray ads = autoAd.optJSONArray("ads");
        // Without an ads array the list stays null; an empty array gives an empty list.
        if (ads != null) {
            item.ads = new ArrayList<>();
            for (int i = 0; i < ads.length(); i++) {
                // An entry that is not a number becomes 0 instead of failing.
                item.ads.add(ads.optInt(i));
            }
        }
        return item;
    }
}
