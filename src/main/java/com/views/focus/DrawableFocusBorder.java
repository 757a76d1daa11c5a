/*
 * Paints the focus border as one drawable covering the whole view, which AbsFocusBorder.focusOn
 * sizes to the target plus paddingRect.
 */
package com.views.focus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A focus border drawn with a drawable stretched over the border's bounds.
 */
public class DrawableFocusBorder extends AbsFocusBorder {
    public final Drawable drawable;

    public DrawableFocusBorder(final Context context, final RectF paddingRect, final Drawable drawable) {
        super(context, paddingRect);
        this.drawable = drawable;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // Bounds are set on each draw because focusOn can resize the view between draws.
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(canvas);
    }
}
