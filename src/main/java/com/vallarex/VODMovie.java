/*
 * Holder moved between components through a Parcel: writeToParcel and the Parcel constructor
 * mirror each other field for field, and CREATOR is how Android rebuilds one, either singly or as
 * an array. The rest are plain getter and setter pairs with no checks, and a no-arg instance
 * starts with Java defaults.
 */
package com.vallarex;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable record of a movie of a kind: ids, title, image, favourite/history flags and the
 * played episode (playPos, -1 when never played). Parcel layout: the fields in the order declared.
 */
public class VODMovie implements Parcelable {
    private int pid;
    private int kid;
    private int mid;
    private String title;
    private String img;
    private boolean isFav;
    private boolean isHistory;
    private int playPos;

    public VODMovie() {
    }

    /**
     * Must read in the same order as writeToParcel.
     */
    public VODMovie(Parcel in) {
        pid = in.readInt();
        kid = in.readInt();
        mid = in.readInt();
        title = in.readString();
        img = in.readString();
        // Each boolean travels as one byte, 1 for true and 0 for false; any non-zero byte reads
        // back as true.
        isFav = in.readByte() != 0;
        isHistory = in.readByte() != 0;
        playPos = in.readInt();
    }

    @Override
    public int describeContents() {
        // Zero: the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pid);
        dest.writeInt(kid);
        dest.writeInt(mid);
        // writeString accepts null, and readString returns it as null.
        dest.writeString(title);
        dest.writeString(img);
        dest.writeByte((byte) (isFav ? 1 : 0));
        dest.writeByte((byte) (isHistory ? 1 : 0));
        dest.writeInt(playPos);
    }

    /**
     * Android looks this up by name, so it must stay public, static and called CREATOR.
     */
    public static final Creator<VODMovie> CREATOR = new Creator<VODMovie>() {
        @Override
        public VODMovie createFromParcel(Parcel in) {
            return new VODMovie(in);
        }

        @Override
        public VODMovie[] newArray(int size) {
            // Returns an array of nulls, used when a whole VODMovie[] is unparcelled.
            return new VODMovie[size];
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

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return this.img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public boolean getIsFav() {
        return this.isFav;
    }

    public void setIsFav(boolean isFav) {
        this.isFav = isFav;
    }

    public boolean getIsHistory() {
        return this.isHistory;
    }

    public void setIsHistory(boolean isHistory) {
        this.isHistory = isHistory;
    }

    public int getPlayPos() {
        return this.playPos;
    }

    public void setPlayPos(int playPos) {
        this.playPos = playPos;
    }
}
