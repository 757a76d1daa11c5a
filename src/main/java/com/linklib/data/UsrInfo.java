package com.linklib.data;

/**
 * The signed-in user's state the login dialog reads.
 */
public final class UsrInfo {
    private static final UsrInfo INS = new UsrInfo();
    private boolean needPS;
    private boolean needPay;

    public static UsrInfo Ins() {
        return INS;
    }

    public boolean isNeedPS() {
        return needPS;
    }

    public boolean isNeedPay() {
        return needPay;
    }
}
