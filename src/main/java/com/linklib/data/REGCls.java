package com.linklib.data;

/**
 * One API request, made by BaseManager.createRegCls and sent by BaseManager.request.
 */
public final class REGCls {
    private final Params params = new Params();

    public Params getParams() {
        return params;
    }
}
