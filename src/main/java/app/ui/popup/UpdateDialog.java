/*
 * A dialog that shows an update description and offers to install an APK. When the description is
 * empty, it shows the update_or_not string instead. OK passes the context, an authority string and
 * apkFile to Utils.installAPKF; Cancel ends the process through ExitClickListener. description is
 * read in onCreate, so it must be set before the dialog is first shown, while apkFile is only read
 * when OK is pressed.
 */
package app.ui.popup;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.linklib.utils.Utils;
import com.qtv.vod.R;

import java.io.File;

public final class UpdateDialog extends Dialog {
   public Button okButton;
   public Button cancelButton;
   public String description;
   public TextView descriptionView;
   public Context context;
   public File apkFile;


   public UpdateDialog(Context context){
      super(context, R.style.updatewindow);
      this.context = context;
   }
   @Override
   public final void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      setContentView(R.layout.confirmwindowfordescription);
      okButton =  findViewById(R.id.ok);
      cancelButton =  findViewById(R.id.cancel);
      descriptionView =  findViewById(R.id.updateDes);
      descriptionView.setText(this.description);
      if (!TextUtils.isEmpty(this.description)) {
         descriptionView.setText(this.description);
      }
      // Checks the view's text rather than the field, so the fallback shows whenever description
      // is null or empty.
      if (TextUtils.isEmpty(descriptionView.getText())) {
         descriptionView.setText(this.context.getString(R.string.update_or_not));
      }
      okButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            // apkFile is read when OK is pressed, so it can be assigned at any time before that.
            Utils.installAPKF(context, "com.qtv.vod.fileprovider", apkFile);
         }
      });
      cancelButton.setOnClickListener(new ExitClickListener());

   }


}
