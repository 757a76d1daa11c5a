package com.linklib.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * Log wrapper: debug lines are written only when the app is debuggable.
 */
public final class MLog {
    private static boolean debug = true;

    public static void init(final Context context) {
        debug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void d(final String tag, final String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static void e(final String tag, final String msg) {
        Log.e(tag, msg);
    }
}
