/*
 * Stateless static helpers. The sendMsg overloads differ only in payload (none, a Bundle set as
 * the message data, or an object as obj) and in delay, and all post to the given Handler's queue;
 * removeMsg cancels pending ones by what. Both launch helpers add FLAG_ACTIVITY_NEW_TASK so a
 * non-Activity context can start them.
 */
package com.linklib.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Handler messages, network state and launching other apps / the package installer.
 */
public final class Utils {

    public static void sendMsg(final Handler handler, final int what) {
        handler.sendEmptyMessage(what);
    }

    public static void sendMsg(final Handler handler, final int what, final long delay) {
        handler.sendEmptyMessageDelayed(what, delay);
    }

    public static void sendMsg(final Handler handler, final Bundle data, final int what) {
        // A zero delay queues the message to run as soon as the looper reaches it.
        sendMsg(handler, data, what, 0L);
    }

    public static void sendMsg(final Handler handler, final Bundle data, final int what, final long delay) {
        // obtainMessage takes a pooled Message already targeted at this handler.
        final Message msg = handler.obtainMessage(what);
        msg.setData(data);
        handler.sendMessageDelayed(msg, delay);
    }

    /**
     * The object travels as msg.obj.
     */
    public static void sendMsg(final Handler handler, final Object obj, final int what) {
        handler.sendMessage(handler.obtainMessage(what, obj));
    }

    public static void removeMsg(final Handler handler, final int what) {
        // Drops every pending message with this what on this handler, delayed ones included; one
        // already being handled is not stopped.
        handler.removeMessages(what);
    }

    public static boolean isNetAvailable(final Context context) {
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no default network; the call needs the network-state permission.
        final NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Launches the package's start activity with the extras; throws when it isn't installed.
     */
    public static void startAppWidthDatas(final Context context, final Bundle datas, final String pkgName) {
        final Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
        intent.putExtras(datas);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens the package installer for the APK, shared through the FileProvider of the authority.
     */
    public static void installAPKF(final Context context, final String authority, final File apkFile) {
        // getUriForFile throws IllegalArgumentException when the file lies outside the paths
        // configured for that authority.
        final Uri uri = FileProvider.getUriForFile(context, authority, apkFile);
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
