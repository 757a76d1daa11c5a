/*
 * Stand-in for com.coorchice.library.SuperTextView (CoorChice's SuperTextView, in no registry we
 * can reach): a TextView with only the member SearchFragment uses, setShowState, which shows or
 * hides the view's state drawable (here: its selected state).
 */
package com.coorchice.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class SuperTextView extends TextView {
    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperTextView setShowState(boolean showState) {
        setSelected(showState);
        return this;
    }
}
