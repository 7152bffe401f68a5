/*
 * Wraps an Android SharedPreferences file with typed getters and putters, and hands out wrappers
 * by file name through getPrefs. getPrefs checks a soft-referenced cache keyed by file name and
 * reopens the file through the application instance when the cache misses or the reference was
 * cleared; getCleanerCache is the shortcut for the "cleaner_cache" file.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.ss.fire.SmoSdkApplication;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class SharedPrefsWrapper {
    /**
     * Soft references let preferences objects be reclaimed under memory pressure; getPrefs then
     * reopens and re-caches them.
     */
    public static Map<String, SoftReference<SharedPreferences>> cacheMap = new HashMap<>();
    public SharedPrefsWrapper(SharedPreferences prefs){
        this.preferences =prefs;
    }
    public long getLong(String key, long defValue){
        return this.preferences.getLong(key, defValue);
    }
    public boolean getBoolean(String key, boolean defaultValue){
        return this.preferences.getBoolean(key, defaultValue);
    }
    public void putLong(String key, long value){
        this.edit().putLong(key, value).apply();
    }
    public void putString(String key, String value) {
        this.edit().putString(key, value).apply();
    }
    public SharedPreferences.Editor edit() {
        return this.preferences.edit();
    }
    public String getString(String key) {
        return this.preferences.getString(key, null);
    }
    /**
     * Unlike the other putters, which apply asynchronously, this commits synchronously and returns
     * whether the write succeeded.
     */
    public boolean putBoolean(String key, boolean value){
        return this.edit().putBoolean(key, value).commit();
    }

    public static SharedPrefsWrapper getCleanerCache(){
        return getPrefs("cleaner_cache");
    }

    public SharedPreferences preferences;
    public static SharedPrefsWrapper getPrefs(String prefName){
        SharedPreferences preferences = null;
        if(cacheMap.containsKey(prefName)){
            preferences = cacheMap.get(prefName).get();
        }
        if(preferences==null){
            preferences = SmoSdkApplication.getInstance().getSharedPreferences(prefName, Context.MODE_PRIVATE);
            cacheMap.put(prefName, new SoftReference<>(preferences));
        }
        // A new wrapper is built on every call; only the SharedPreferences object is shared
        // between wrappers.
        return new SharedPrefsWrapper(preferences);
    }
}
