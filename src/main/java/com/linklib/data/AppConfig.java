/*
 * Mutable holder with no validation: each field keeps the Java default (null, 0 or false) until
 * its setter runs, and a setter stores whatever it gets, null included. Only host, device type and
 * app id have getters here; the other four values are only set through their setters.
 */
package com.linklib.data;

/**
 * The app's settings for BaseManager: API host, device type, app id/key, file provider, tag, tips.
 */
public final class AppConfig {
    private String innerHost;
    /**
     * Zero until setDevType is called.
     */
    private int devType;
    private String appID;
    private String appKey;
    private String provider;
    private String contentTag;
    private boolean showTips;

    public String getInnerHost() {
        return innerHost;
    }

    public void setInnerHost(final String innerHost) {
        this.innerHost = innerHost;
    }

    public int getDevType() {
        return devType;
    }

    public void setDevType(final int devType) {
        this.devType = devType;
    }

    public String getAppID() {
        return appID;
    }

    public void setAppID(final String appID) {
        this.appID = appID;
    }

    public void setAppKey(final String appKey) {
        this.appKey = appKey;
    }

    public void setProvider(final String provider) {
        this.provider = provider;
    }

    public void setContentTag(final String contentTag) {
        this.contentTag = contentTag;
    }

    public void setShowTips(final boolean showTips) {
        this.showTips = showTips;
    }
}
