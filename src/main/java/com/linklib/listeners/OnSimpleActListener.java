package com.linklib.listeners;

import java.io.File;
import java.util.List;

/**
 * Sign-in, payment and update events of BaseManager; subclasses override the ones they need.
 */
public abstract class OnSimpleActListener {

    public void onAct(final boolean loginSuccess, final String infoStr) {
    }

    public void onPay(final boolean payVal, final String payMsg) {
    }

    public void onInfo(final String infoLabel, final long msgId) {
    }

    public void onUpdate(final File apkFile, final String updateInfo) {
    }

    public void onImg(final List<String> imgsPaths) {
    }

    public void onToken() {
    }
}
