/*
 * Implements TranslateListener with text, count and translation-map fields; each parse creates one
 * and passes it to every translate call.
 */
package app.vod.parser;

import callback.TranslateListener;

import androidx.collection.ArrayMap;

import java.util.ArrayList;

public final class TranslateResult implements TranslateListener {
    public ArrayList texts;
    public int count;
    public ArrayMap<String, String> translations;

    public TranslateResult() {
        texts = null;
    }
}
