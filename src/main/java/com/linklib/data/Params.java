/*
 * Collects request parameters as string pairs in a LinkedHashMap, so they come out in the order
 * each key was first set. The numeric setters turn their int into decimal text, e.g. setPage(3)
 * stores "3".
 */
package com.linklib.data;

import java.util.LinkedHashMap;

/**
 * The query parameters of one API request; BaseManager.request sends the non-empty ones.
 */
public final class Params {
    /**
     * Setting a key again replaces its value but keeps its first position, and null values are
     * stored as given. The map is public and mutable, so callers can also add or remove keys
     * directly.
     */
    public final LinkedHashMap<String, String> values = new LinkedHashMap<>();

    public void setGet(final String get) {
        values.put("get", get);
    }

    public void setOrder(final String order) {
        values.put("order", order);
    }

    public void setId(final String id) {
        values.put("id", id);
    }

    public void setCategory(final int category) {
        values.put("category", String.valueOf(category));
    }

    public void setLetter(final String letter) {
        values.put("letter", letter);
    }

    public void setTitle(final String title) {
        values.put("title", title);
    }

    public void setArea(final String area) {
        values.put("area", area);
    }

    public void setLanguage(final String language) {
        values.put("language", language);
    }

    public void setYear(final String year) {
        values.put("year", year);
    }

    public void setPage(final int page) {
        values.put("page", String.valueOf(page));
    }

    public void setNumber(final int number) {
        values.put("number", String.valueOf(number));
    }
}
