package listeners;

import android.os.Handler;
import android.text.TextUtils;

import com.linklib.utils.Utils;

import app.vod.VodTaskManager;

/**
 * The answer of the card dialogs: a confirmed card number is paid with, a confirmation without
 * one shows the card dialog again (message 22).
 */
public final class ResultListener {
    public final Handler handler;

    public ResultListener(final Handler handler) {
        this.handler = handler;
    }

    public void onResult(final boolean confirmed, final String card) {
        if (!confirmed) {
            return;
        }
        if (TextUtils.isEmpty(card)) {
            Utils.sendMsg(handler, 22);
        } else {
            VodTaskManager.getInstance().pay(card);
        }
    }
}
