package com.views.medias;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The player's preferences (decoding choice and the other pref_key_* flags DetailFragment writes).
 */
public final class PlayerSettings {
    public Context context;
    public SharedPreferences prefs;

    public PlayerSettings(Context context) {
        this.context = context.getApplicationContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
    }
}
