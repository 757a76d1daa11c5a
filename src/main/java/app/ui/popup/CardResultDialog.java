/*
 * Shows the card error message with OK and cancel, and reports which of them closed the dialog.
 * The dialog is its own click listener and dismiss listener. onClick records whether OK was
 * pressed and then dismisses, and onDismiss passes that flag with an empty text to the result
 * listener.
 */
package app.ui.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.qtv.vod.R;

import listeners.ResultListener;

/**
 * Tells that the card was not accepted; OK asks for another card (the result listener gets a
 * confirmation without a number), cancel just closes.
 */
public final class CardResultDialog extends Dialog implements View.OnClickListener,
        DialogInterface.OnDismissListener {
    public boolean confirmed;
    public ResultListener resultListener;

    public CardResultDialog(final Context context) {
        super(context, R.style.updatewindow);
        setOnDismissListener(this);
    }

    public void setOnResultListener(final ResultListener listener) {
        resultListener = listener;
    }

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.confirmwindowfordescription);
        ((TextView) findViewById(R.id.updateDes)).setText(R.string.card_pay_err);
        findViewById(R.id.ok).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(final View view) {
        // Any clicked view other than OK counts as cancel; closing the dialog without a click
        // reports false.
        confirmed = view.getId() == R.id.ok;
        dismiss();
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        if (resultListener != null) {
            resultListener.onResult(confirmed, "");
        }
    }
}
