package com.views.focus;

/**
 * Options of a focus move; only the defaults are used.
 */
public final class FocusOptions {
    private static final FocusOptions DEFAULT = new FocusOptions();

    public static FocusOptions get() {
        return DEFAULT;
    }
}
