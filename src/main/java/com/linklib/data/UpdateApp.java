package com.linklib.data;

/**
 * The update BaseManager.handleUpdate downloads: the APK at url, stored under the package name.
 */
public final class UpdateApp {
    private String packageName;
    private String url;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(final String packageName) {
        this.packageName = packageName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(final String url) {
        this.url = url;
    }
}
