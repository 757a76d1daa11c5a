package com.linklib.utils;

/**
 * The current data host (images, update.json) and vod host (play urls); a switch moves both on to
 * the next pair, round the list.
 */
public final class HostUtil {
    private static final HostUtil INSTANCE = new HostUtil();
    private static final String[] DATA_HOSTS = {"http://data.vod.example", "http://data2.vod.example"};
    private static final String[] VOD_HOSTS = {"http://media.vod.example", "http://media2.vod.example"};
    private volatile int index;

    public static HostUtil Ins() {
        return INSTANCE;
    }

    public String getCurDataHost() {
        return DATA_HOSTS[index];
    }

    public String getCurVodHost() {
        return VOD_HOSTS[index];
    }

    public synchronized void switchNextDataHost() {
        index = (index + 1) % DATA_HOSTS.length;
    }
}
