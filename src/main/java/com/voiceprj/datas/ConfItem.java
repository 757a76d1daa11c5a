package com.voiceprj.datas;

/**
 * One entry of the voice index list (conf.json): the index name, its latest version and the
 * number of files its unpacked version directory holds.
 */
public final class ConfItem {
    public String name;
    public String version;
    public int cFileNum;

    public final String getName() {
        return name;
    }

    public final String getVersion() {
        return version;
    }

    public final int getcFileNum() {
        return cFileNum;
    }
}
