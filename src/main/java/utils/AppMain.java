package utils;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * The Application: keeps itself for the static helpers that code without a Context uses.
 */
public class AppMain extends Application {
    private static AppMain instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static Context ctx() {
        return instance;
    }

    public static Resources res() {
        return instance.getResources();
    }

    /**
     * Shows a short toast; callable from any thread.
     */
    public static void showToast(final String msg) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(instance, msg, Toast.LENGTH_SHORT).show());
    }
}
