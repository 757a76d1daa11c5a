/*
 * Lazily built singleton over the "app_adapter" preferences file, opened with the context
 * AppMain.ctx() returns the first time getInstance runs.
 */
package com.linklib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import utils.AppMain;

/**
 * The app's settings, kept in SharedPreferences; an unset number reads as -1.
 */
public final class AppAdapter {
    private static AppAdapter instance;
    private final SharedPreferences prefs;

    private AppAdapter(final Context context) {
        prefs = context.getSharedPreferences("app_adapter", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so concurrent first calls build only one instance.
     */
    public static synchronized AppAdapter getInstance() {
        if (instance == null) {
            instance = new AppAdapter(AppMain.ctx());
        }
        return instance;
    }

    public int getInt(final String key) {
        // A stored -1 can't be told apart from an absent key.
        return prefs.getInt(key, -1);
    }

    public void saveInt(final String key, final int value) {
        // apply writes to disk in the background, while reads see the new value at once.
        prefs.edit().putInt(key, value).apply();
    }

    public long getLong(final String key) {
        return prefs.getLong(key, -1L);
    }

    public String getStr(final String key) {
        return prefs.getString(key, null);
    }
}
