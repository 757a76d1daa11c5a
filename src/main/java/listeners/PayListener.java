package listeners;

import android.content.DialogInterface;

import com.linklib.utils.Utils;
import com.vellanex.MainActivity;

import app.ui.popup.LoginMsgDialog;

/**
 * When the sign-in message is closed with its OK button, the card dialog (message 22) follows.
 */
public final class PayListener implements DialogInterface.OnDismissListener {
    public final MainActivity activity;

    public PayListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        if (((LoginMsgDialog) dialog).confirmed) {
            Utils.sendMsg(MainActivity.getActivityHandler(activity), 22);
        }
    }
}
