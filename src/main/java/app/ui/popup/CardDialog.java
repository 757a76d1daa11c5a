/*
 * Shows a dialog for entering a card number and reports the outcome when it closes. The
 * constructor gets the input method service and registers the dialog as its own dismiss listener.
 * onCreate inflates the layout and attaches click and touch listener objects to the input, the
 * hint, the confirm view and the cancel view. However the dialog closes, onDismiss passes the
 * confirmed flag and the typed text to the result listener.
 */
package app.ui.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.qtv.vod.R;

import listeners.ResultListener;

/**
 * Takes a card number. Confirm or cancel close the dialog; on closing, the result listener gets
 * confirmed and the number typed.
 */
public final class CardDialog extends Dialog implements DialogInterface.OnDismissListener {
    public EditText searchBox;
    public TextView searchHint;
    public InputMethodManager inputMethodManager;
    /**
     * Set by a touch listener so the click that follows the touch does nothing.
     */
    public boolean touchHandled;
    /**
     * Read as it stands on dismissal; a close that never sets it reports false.
     */
    public boolean confirmed;
    public ResultListener resultListener;

    public CardDialog(final Context context) {
        super(context, R.style.updatewindow);
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Registered in the constructor so that every way of closing the dialog, not only the
        // buttons, reaches onDismiss.
        setOnDismissListener(this);
    }

    public void setOnResultListener(final ResultListener listener) {
        resultListener = listener;
    }

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.card_dialog);
        searchBox = findViewById(R.id.card_input_v);
        searchHint = findViewById(R.id.card_hint_v);
        searchBox.setOnClickListener(new SearchBoxClickListener(this));
        searchBox.setOnTouchListener(new SearchBoxTouchListener(this));
        searchHint.setOnClickListener(new SearchHintClickListener(this));
        searchHint.setOnTouchListener(new SearchHintTouchListener(this));
        findViewById(R.id.card_confirm_v).setOnClickListener(new ConfirmClickListener(this));
        findViewById(R.id.card_confirm_v).setOnTouchListener(new ConfirmTouchListener(this));
        findViewById(R.id.card_cancel_v).setOnClickListener(new CancelClickListener(this));
        findViewById(R.id.card_cancel_v).setOnTouchListener(new CancelTouchListener(this));
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        if (resultListener != null) {
            // searchBox exists only after onCreate. The text is sent even when the result is not
            // confirmed.
            resultListener.onResult(confirmed, searchBox.getText().toString());
        }
    }
}
