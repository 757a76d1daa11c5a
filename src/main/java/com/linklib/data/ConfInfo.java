package com.linklib.data;

/**
 * The name of the app's configuration.
 */
public final class ConfInfo {
    private String confName;

    public void setConfName(final String confName) {
        this.confName = confName;
    }
}
