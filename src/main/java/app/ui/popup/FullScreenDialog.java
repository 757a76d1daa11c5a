package app.ui.popup;

import android.app.Dialog;
import android.content.Context;

/**
 * An empty black dialog covering the whole screen; back closes it.
 */
public final class FullScreenDialog extends Dialog {
    public FullScreenDialog(final Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }
}
