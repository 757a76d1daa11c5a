/*
 * Draws the label numText in white 14sp text over a standard SeekBar, placed at curProgress
 * percent of the track. Each setter redraws the bar.
 */
package com.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.SeekBar;

/**
 * Play progress bar (0 to 100) that writes the played time above its current position.
 */
public final class UiSeeKBar extends SeekBar {
    /**
     * Set on its own and not tied to SeekBar's progress; the label follows this value.
     */
    public int curProgress;
    public String numText;
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public UiSeeKBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics()));
    }

    public final void setCurProgress(int curProgress) {
        this.curProgress = curProgress;
        invalidate();
    }

    public final void setNumText(String numText) {
        this.numText = numText;
        invalidate();
    }

    @Override
    protected final synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // No label is drawn until setNumText has given one.
        if (numText == null) return;
        // curProgress percent along the track, between the paddings
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) * curProgress / 100f;
        // For example, with width 200, paddings of 10 each and curProgress 50, x is 100 and the
        // text starts there. A baseline at the text size keeps the label inside the top edge.
        canvas.drawText(numText, x, textPaint.getTextSize(), textPaint);
    }
}
