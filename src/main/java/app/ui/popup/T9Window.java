/*
 * Shows a five-key T9 pad as a popup for a SearchFragment and turns D-pad presses into search
 * input. Centre (or Enter), left, up, right and down each pick one of five label views and swap
 * the pad's background to a drawable for that direction. The label is looked up in the fragment's
 * pinyin or zhuyin key list, depending on inputType. The first matching entry is passed with its
 * index to handleKeyInput. After any non-empty label, Utils.sendMsg is called with the fragment's
 * resultHandler, 14 and 300.
 */
package app.ui.popup;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.linklib.utils.Utils;
import com.qtv.vod.R;

import app.detail.SearchFragment;
import app.util.RegionChecker;

public final class     T9Window {

    public PopupWindow popupWindow;
    public int topOffset;
    public int leftOffset;
    /**
     * Index order is 0 centre, 1 left, 2 up, 3 right, 4 down, and onKey relies on this order.
     */
    public TextView[] keyViews;
    public SearchFragment fragment;
    public View rootView;
    public T9KeyListener keyListener;

    public T9Window(SearchFragment fragment) {
        super();
        FragmentActivity activity = fragment.getActivity();
        this.fragment =  fragment;
        View rootView = LayoutInflater.from(activity).inflate(R.layout.t9_window,null);
        this.rootView = rootView;
        Resources resources = fragment.getResources();
        this.leftOffset = (int)resources.getDimension(R.dimen.t9_window_lOffset);
        this.topOffset = (int)resources.getDimension(R.dimen.t9_window_tOffset);
        this.keyViews = new TextView[5];
        this.keyViews[0] = rootView.findViewById(R.id.t9_center_v);
        this.keyViews[1] = this.rootView.findViewById(R.id.t9_left_v);
        this.keyViews[2] = this.rootView.findViewById(R.id.t9_up_v);
        this.keyViews[3] = this.rootView.findViewById(R.id.t9_right_v);
        this.keyViews[4] = this.rootView.findViewById(R.id.t9_down_v);
        this.keyListener = new T9KeyListener(this);
        // Keys reach the listener through the root view, so the root view must hold focus, which
        // the posted Runnable below requests.
        this.rootView.setOnKeyListener(keyListener);
        // The window has a fixed width and height, each read from a dimension resource and
        // truncated to whole pixels.
        this.popupWindow = 	new PopupWindow( this.rootView,(int)resources.getDimension(R.dimen.t9_window_width), (int)resources.getDimension(R.dimen.t9_window_height));
        this.popupWindow.setTouchable(true);
        this.popupWindow.setFocusable(true);
        this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Posted so the focus request runs after the view has been attached and laid out.
        this.rootView.post(new Runnable() {
            @Override
            public  final void run() {
                RegionChecker.setViewFocus(rootView, true, true);
            }
        });
    }


    public static final class T9KeyListener implements View.OnKeyListener {

        public T9Window owner;

        public T9KeyListener(T9Window t9Window) {
            owner = t9Window;
        }

        @Override
        public final boolean onKey(View view, int keyCode, KeyEvent event) {
            // Acts only on ACTION_DOWN, so each press is handled once. Up events, and any event
            // when owner is null, fall through to return false.
            if ( owner != null && event.getAction() == KeyEvent.ACTION_DOWN ) {
                TextView keyView;
                int length;
                View rootView;
                // Keys without a case leave label empty, so they change no background and type
                // nothing.
                int resId = -1;
                String label = "";
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_CENTER: {
                        keyView = owner.keyViews[0];
                        label = keyView.getText().toString();
                        rootView = owner.rootView;
                        resId = R.drawable.bg_t9_middle;
                        rootView.setBackgroundResource(resId);
                    }
                    break;
                    case KeyEvent.KEYCODE_DPAD_LEFT: {
                        keyView = owner.keyViews[1];
                        label = keyView.getText().toString();
                        rootView = owner.rootView;
                        resId = R.drawable.bg_t9_left;
                        rootView.setBackgroundResource(resId);
                    }
                    break;
                    case KeyEvent.KEYCODE_DPAD_UP: {
                        keyView = owner.keyViews[2];
                        label = keyView.getText().toString();
                        rootView = owner.rootView;
                        resId = R.drawable.bg_t9_up;
                        rootView.setBackgroundResource(resId);
                    }
                    break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT: {
                        keyView = owner.keyViews[3];
                        label = keyView.getText().toString();
                        rootView = owner.rootView;
                        resId = R.drawable.bg_t9_right;
                        rootView.setBackgroundResource(resId);
                    }
                    break;
                    // Down is the only direction that changes the background only when its label
                    // is non-empty, so a blank down key leaves the previous background showing.
                    case KeyEvent.KEYCODE_DPAD_DOWN: {
                        keyView = owner.keyViews[4];
                        label = keyView.getText().toString();
                        if (label != null && label.isEmpty() == false) {
                            rootView = owner.rootView;
                            resId = R.drawable.bg_t9_down;
                            rootView.setBackgroundResource(resId);
                        }
                    }
                    break;
                    // Enter behaves exactly like D-pad centre: it uses the centre label and the
                    // middle background.
                    case KeyEvent.KEYCODE_ENTER: {
                        keyView = owner.keyViews[0];
                        label = keyView.getText().toString();
                        rootView = owner.rootView;
                        resId = R.drawable.bg_t9_middle;
                        rootView.setBackgroundResource(resId);
                    }break;

                }

                if (label != null && label.isEmpty() == false ){
                    final SearchFragment search = owner.fragment;
                    String [] keys = null;
                    {
                        // inputType 0 selects pinyinKeys; any other value selects zhuyinKeys.
                        if (search.inputType == 0)
                        {
                            keys = search.pinyinKeys;
                        }
                        else
                        {
                            keys = search.zhuyinKeys;
                        }
                        length = keys.length;
                        // Linear search: only the first equal entry is used. For example, with
                        // inputType 0 and a label equal to pinyinKeys[3], handleKeyInput(null,
                        // label, 3) runs. If nothing matches, handleKeyInput is skipped, but
                        // sendMsg below still runs.
                        for (int i = 0; i < length; i++) {
                            if ( keys[i].equals(label) ){
                                search.handleKeyInput(null,label,i);
                                break;
                            }
                        }
                    }

                    Utils.sendMsg(search.resultHandler, 14, 300L);
                }
            }
            // Always returns false, so the key event is not consumed and default handling still
            // runs.
            return false;
        }

    }

}
