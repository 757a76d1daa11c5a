/*
 * Builds a vertical column of buttons, one per language name, each tagged with the code at the
 * same index. A click writes that code under KEY in the PREFS preferences, closes the popup and
 * recreates the activity; wrap reads the same key to give a context in that language.
 */
package app.ui.popup;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.qtv.vod.R;

import java.util.Locale;

import app.detail.VodMainFragment;

/**
 * Lists the languages the app has strings for (language_names / language_codes). A choice is
 * kept, and the activity is recreated in it (BaseActivity applies the kept language with wrap).
 */
public final class LanguagePopup implements View.OnClickListener {
    public static final String PREFS = "language";
    public static final String KEY = "code";
    public final Activity activity;
    public final String[] codes;
    public final PopupWindow popupWindow;

    public LanguagePopup(final VodMainFragment fragment) {
        activity = fragment.getActivity();
        codes = activity.getResources().getStringArray(R.array.language_codes);
        final String[] names = activity.getResources().getStringArray(R.array.language_names);
        final LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < names.length; i++) {
            final Button button = new Button(activity);
            button.setText(names[i]);
            // codes is paired with names by index, so it needs at least as many entries as names.
            button.setTag(codes[i]);
            button.setOnClickListener(this);
            root.addView(button);
        }
        popupWindow = new PopupWindow(root, (int) activity.getResources().getDimension(R.dimen.language_popup_width),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    @Override
    public void onClick(final View view) {
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // the recreated activity already reads the new code.
        activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, (String) view.getTag()).apply();
        popupWindow.dismiss();
        activity.recreate();
    }

    /**
     * Applies the kept language (if any) to the default locale and the application's resources,
     * and returns base in that language.
     */
    public static Context wrap(final Context base) {
        final String code = base.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null);
        if (code == null) {
            return base;
        }
        // The kept code is taken as a language alone, with no country part.
        final Locale locale = new Locale(code);
        Locale.setDefault(locale);
        // The application's resources are updated as well as the returned context, so text loaded
        // through the application context also switches language.
        final Resources appRes = base.getApplicationContext().getResources();
        final Configuration config = new Configuration(appRes.getConfiguration());
        config.setLocale(locale);
        appRes.updateConfiguration(config, appRes.getDisplayMetrics());
        return base.createConfigurationContext(config);
    }
}
