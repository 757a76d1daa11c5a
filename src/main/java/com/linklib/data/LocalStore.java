package com.linklib.data;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The manager's local preferences, opened once the Application is known.
 */
public final class LocalStore {
    public SharedPreferences prefs;

    public void init(final Application application) {
        prefs = application.getSharedPreferences("local_store", Context.MODE_PRIVATE);
    }
}
