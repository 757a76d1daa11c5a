/*
 * Gets item clicks, focus gains and key downs by adapter position.
 */
package app.listener;

import android.view.View;

public interface ItemEventListener {
    void onItemClick(View view, int position);

    void onItemSelected(int position);

    void onItemKey(int position, int keyCode);
}
