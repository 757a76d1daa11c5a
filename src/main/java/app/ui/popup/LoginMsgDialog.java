package app.ui.popup;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qtv.vod.R;

/**
 * The sign-in message with an OK button (hidden when okStr is empty) and a cancel button. OK sets
 * confirmed before closing; the dismiss listener acts on it.
 */
public final class LoginMsgDialog extends Dialog implements View.OnClickListener {
    public String msgStr;
    public String okStr;
    public String cancelStr;
    /**
     * The activity's handler.
     */
    public Handler handler;
    public boolean confirmed;
    public Button okButton;
    public Button cancelButton;

    public LoginMsgDialog(final Context context) {
        super(context, R.style.updatewindow);
    }

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.confirmwindowfordescription);
        ((TextView) findViewById(R.id.updateDes)).setText(msgStr);
        okButton = findViewById(R.id.ok);
        cancelButton = findViewById(R.id.cancel);
        okButton.setText(okStr);
        okButton.setVisibility(TextUtils.isEmpty(okStr) ? View.GONE : View.VISIBLE);
        cancelButton.setText(cancelStr);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(final View view) {
        confirmed = view == okButton;
        dismiss();
    }
}
