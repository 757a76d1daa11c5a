package app.util;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

/**
 * Region and locale of the app, a toast placed by gravity and offsets, the focus helper and the
 * play time text.
 */
public final class RegionChecker {

    /**
     * China region: the app's current language is Chinese (names are then shown as the server
     * writes them, untranslated).
     */
    public static boolean isChina(final Context context) {
        return "zh".equals(context.getResources().getConfiguration().locale.getLanguage());
    }

    public static Locale getLocale() {
        return Locale.getDefault();
    }

    /**
     * textSize is in pixels.
     */
    public static void showToast(final Context context, final String text, final int gravity,
                                 final int xOffset, final int yOffset, final int textSize) {
        final TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xCC000000);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        final Toast toast = new Toast(context);
        toast.setView(view);
        toast.setGravity(gravity, xOffset, yOffset);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void setViewFocus(final View v, final boolean focusable, final boolean requestFocus) {
        v.setFocusable(focusable);
        if (requestFocus) {
            v.requestFocus();
        }
    }

    /**
     * "mm:ss", or "HH:mm:ss" from one hour on.
     */
    public static String formatTime(final int seconds) {
        final int h = seconds / 3600;
        final int m = seconds / 60 % 60;
        final int s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%02d:%02d:%02d", h, m, s)
                : String.format(Locale.US, "%02d:%02d", m, s);
    }
}
