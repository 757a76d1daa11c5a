/*
 * Callbacks an adapter fires for an item's click, focus, key and long-click events, each with its
 * position.
 */
package com.linklib.listeners;

import android.view.KeyEvent;
import android.view.View;

public interface OnAdapterItemListener {
    void onItemClick(View v, int position);

    void onItemSelected(View v, int position);

    void onItemKeyCode(View v, int keyCode, KeyEvent keyEvent, int position);

    void onItemLongClick(View v, int position);
}
