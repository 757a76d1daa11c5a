/*
 * Shared stateless comparator, usable with Collections.sort or List.sort.
 */
package com.linklib.utils;

import com.voiceprj.db.datas.TitleData;

import java.util.Comparator;

/**
 * Orders voice title rows by their title text.
 */
public final class SortUtils {
    public static final Comparator<TitleData> TITLE_COMPARATOR = new Comparator<TitleData>() {
        @Override
        public int compare(final TitleData a, final TitleData b) {
            // String.compareTo is case-sensitive by UTF-16 unit, so "Zed" sorts before "abc".
            return a.getSrcText().compareTo(b.getSrcText());
        }
    };
}
