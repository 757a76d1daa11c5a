/*
 * Holds a record with an optional id, two integer identifiers pid and kid, a name, several
 * page-position and count integers and a sort value, in private fields with getters and setters.
 * The record can be passed between Android components through a Parcel. writeToParcel and the
 * Parcel constructor must use the same field order: flag byte, optional long, pid, kid, name, the
 * seven remaining ints. toString prints only pid, kid, name, totalMovieNum and sort.
 */
package com.vallarex;

import android.os.Parcel;
import android.os.Parcelable;

public class VODKind implements Parcelable {
    /**
     * Null when absent; the Parcel format marks this with a leading flag byte.
     */
    private Long id;

    private int pid;
    private int kid;
    private String name;

    /**
     * None of these counters is checked or related to another inside this class, so the setters
     * accept any int, including negatives.
     */
    private int uiPageIndex;
    private int cachePageIndex;
    private int uiPageTotalNum;
    private int cachePageTotalNum;
    private int totalMovieNum;

    private int cachePageMod;
    private int sort;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A 0 byte means no id, and a 1 byte is followed by the id as a long.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeInt(pid);
        dest.writeInt(kid);
        // The name string sits between kid and the page ints, so the reader must read a string at
        // this exact point.
        dest.writeString(name);
        // Page fields are written in declaration order, not in the order the long constructor
        // takes them.
        dest.writeInt(uiPageIndex);
        dest.writeInt(cachePageIndex);
        dest.writeInt(uiPageTotalNum);
        dest.writeInt(cachePageTotalNum);
        dest.writeInt(totalMovieNum);
        dest.writeInt(cachePageMod);
        dest.writeInt(sort);
    }

    /**
     * Android finds this field by its name CREATOR when it rebuilds the record from a Parcel.
     */
    public static final Creator<VODKind> CREATOR = new Creator<VODKind>() {
        @Override
        public VODKind createFromParcel(Parcel in) {
            return new VODKind(in);
        }

        @Override
        public VODKind[] newArray(int size) {
            return new VODKind[size];
        }
    };

    @Override
    public String toString() {
        // With pid 1, kid 2, name "a", totalMovieNum 30 and sort 0 this gives "[VODKind-> pid:1
        // kid:2 name:a totalMovieNum:30 sort:0]", and a null name prints as "null".
        return String.format("[VODKind-> pid:%d kid:%d name:%s " +
                "totalMovieNum:%d sort:%d]",pid,kid,name,totalMovieNum,sort);
    }

    public VODKind(Parcel in) {
        // Any non-zero flag byte is taken to mean that a long id follows.
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        pid = in.readInt();
        kid = in.readInt();
        // Reads the name at the same position writeToParcel wrote it, after kid.
        name = in.readString();
        uiPageIndex = in.readInt();
        cachePageIndex = in.readInt();
        uiPageTotalNum = in.readInt();
        cachePageTotalNum = in.readInt();
        totalMovieNum = in.readInt();
        cachePageMod = in.readInt();
        sort = in.readInt();
    }

    /**
     * The parameter order differs from field order: totals come before indices and name comes
     * last. For example, new VODKind(null, 1, 2, 10, 5, 0, 0, 200, 0, 0, "a") sets uiPageTotalNum
     * to 10, cachePageTotalNum to 5 and totalMovieNum to 200.
     */
    public VODKind(Long id, int pid, int kid, int uiPageTotalNum,
                   int cachePageTotalNum, int uiPageIndex, int cachePageIndex,
                   int totalMovieNum, int cachePageMod, int sort, String name) {
        this.id = id;
        this.pid = pid;
        this.kid = kid;
        this.uiPageTotalNum = uiPageTotalNum;
        this.cachePageTotalNum = cachePageTotalNum;
        this.uiPageIndex = uiPageIndex;
        this.cachePageIndex = cachePageIndex;
        this.totalMovieNum = totalMovieNum;
        this.cachePageMod = cachePageMod;
        this.sort = sort;
        this.name = name;

    }

    /**
     * Leaves all ints at 0 and id and name null.
     */
    public VODKind() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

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

    public int getCachePageTotalNum() {
        return this.cachePageTotalNum;
    }

    public void setCachePageTotalNum(int cachePageTotalNum) {
        this.cachePageTotalNum = cachePageTotalNum;
    }

    public int getCachePageIndex() {
        return this.cachePageIndex;
    }

    public void setCachePageIndex(int cachePageIndex) {
        this.cachePageIndex = cachePageIndex;
    }

    public int getCachePageMod() {
        return this.cachePageMod;
    }

    public void setCachePageMod(int cachePageMod) {
        this.cachePageMod = cachePageMod;
    }

    public int getSort() {
        return this.sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getUiPageTotalNum() {
        return this.uiPageTotalNum;
    }

    public void setUiPageTotalNum(int uiPageTotalNum) {
        this.uiPageTotalNum = uiPageTotalNum;
    }

    public int getUiPageIndex() {
        return this.uiPageIndex;
    }

    public void setUiPageIndex(int uiPageIndex) {
        this.uiPageIndex = uiPageIndex;
    }

    public int getTotalMovieNum() {
        return this.totalMovieNum;
    }

    public void setTotalMovieNum(int totalMovieNum) {
        this.totalMovieNum = totalMovieNum;
    }
}
