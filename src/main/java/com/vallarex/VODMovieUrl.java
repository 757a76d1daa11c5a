/*
 * Holds one play url of a movie together with its ids and playback progress so it can be passed
 * between Android components in a Parcel. Values are set through the setters, flattened by
 * writeToParcel and rebuilt by the Parcel constructor through CREATOR. Both of those handle the
 * same seven values in one fixed order.
 */
package com.vallarex;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable record of one play url (episode urlIndex) of a movie with its played progress and
 * total, in ms. Parcel layout: the fields in the order declared.
 */
public class VODMovieUrl implements Parcelable {
    private int pid;
    private int kid;
    private int mid;
    private int urlIndex;
    private String url;
    private int playProgress;
    private int playTotalProgress;

    /**
     * Leaves every int at 0 and url null until the setters fill them.
     */
    public VODMovieUrl() {
    }

    /**
     * Must read in the same order as writeToParcel.
     */
    public VODMovieUrl(Parcel in) {
        pid = in.readInt();
        kid = in.readInt();
        mid = in.readInt();
        urlIndex = in.readInt();
        // A null url written by writeString comes back here as null.
        url = in.readString();
        playProgress = in.readInt();
        playTotalProgress = in.readInt();
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are among the written values.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pid);
        dest.writeInt(kid);
        dest.writeInt(mid);
        dest.writeInt(urlIndex);
        dest.writeString(url);
        dest.writeInt(playProgress);
        dest.writeInt(playTotalProgress);
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<VODMovieUrl> CREATOR = new Creator<VODMovieUrl>() {
        @Override
        public VODMovieUrl createFromParcel(Parcel in) {
            return new VODMovieUrl(in);
        }

        @Override
        public VODMovieUrl[] newArray(int size) {
            // Returns an array of nulls for the Parcel code to fill.
            return new VODMovieUrl[size];
        }
    };

    public int getPid() {
        return this.pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getKid() {
        return this.kid;
    }

    public void setKid(int kid) {
        this.kid = kid;
    }

    public int getMid() {
        return this.mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public int getUrlIndex() {
        return this.urlIndex;
    }

    public void setUrlIndex(int urlIndex) {
        this.urlIndex = urlIndex;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getPlayProgress() {
        return this.playProgress;
    }

    public void setPlayProgress(int playProgress) {
        this.playProgress = playProgress;
    }

    public int getPlayTotalProgress() {
        return this.playTotalProgress;
    }

    public void setPlayTotalProgress(int playTotalProgress) {
        this.playTotalProgress = playTotalProgress;
    }
}
