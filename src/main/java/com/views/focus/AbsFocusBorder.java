package com.views.focus;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

/**
 * A border view added once to a list's parent and moved over whichever view has the focus.
 * paddingRect is how far the border reaches beyond the view on each side.
 */
public abstract class AbsFocusBorder extends View {
    public final RectF paddingRect;

    public AbsFocusBorder(final Context context, final RectF paddingRect) {
        super(context);
        this.paddingRect = paddingRect;
    }

    /**
     * Places the border over the target (a descendant of the border's parent) and shows it.
     */
    public void focusOn(final View target) {
        final Rect rect = new Rect();
        target.getDrawingRect(rect);
        ((ViewGroup) getParent()).offsetDescendantRectToMyCoords(target, rect);
        final ViewGroup.LayoutParams params = getLayoutParams();
        params.width = (int) (rect.width() + paddingRect.left + paddingRect.right);
        params.height = (int) (rect.height() + paddingRect.top + paddingRect.bottom);
        setLayoutParams(params);
        setTranslationX(rect.left - paddingRect.left);
        setTranslationY(rect.top - paddingRect.top);
        setVisible(true);
    }

    public void setVisible(final boolean visible) {
        setVisibility(visible ? VISIBLE : INVISIBLE);
    }
}
