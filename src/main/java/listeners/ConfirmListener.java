package listeners;

import android.content.DialogInterface;
import android.os.Handler;

import com.linklib.utils.Utils;

/**
 * Buttons of the payment error dialog: action 0 shows the card dialog again (message 22), any
 * other action only closes the dialog.
 */
public final class ConfirmListener implements DialogInterface.OnClickListener {
    public final Handler handler;
    public final int action;

    public ConfirmListener(final Handler handler, final int action) {
        this.handler = handler;
        this.action = action;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        if (action == 0) {
            Utils.sendMsg(handler, 22);
        }
    }
}
