package com.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * One-line notice banner whose text scrolls sideways while it is selected.
 */
public final class MarqueeView extends TextView {

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    /**
     * The size is in pixels, as Resources.getDimension gives it.
     */
    @Override
    public final void setTextSize(float size) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * Shows the text and starts scrolling it.
     */
    public final void setContent(String content) {
        setText(content);
        startScroll();
    }

    public final void startScroll() {
        setSelected(true);
    }

    public final void stopScroll() {
        setSelected(false);
    }
}
