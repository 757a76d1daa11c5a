/*
 * Click handler that forwards each click on its view to the owning VodMainFragment's showPopup,
 * passing no view or position data.
 */
package app.detail;

import android.view.View;

public final class BackClickListener implements View.OnClickListener {
    public final VodMainFragment fragment;

    public BackClickListener(VodMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.showPopup();
    }
}
