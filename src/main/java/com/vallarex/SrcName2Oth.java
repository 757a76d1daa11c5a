/*
 * Holds a source name, an English name and an optional id in private fields with plain getters and
 * setters. It can be written to and read from an Android Parcel as a flag byte, an optional long
 * and then the two strings.
 */
package com.vallarex;

import android.os.Parcel;
import android.os.Parcelable;

public class SrcName2Oth implements Parcelable {
    private Long id;

    private String srcName;

    private String enName;

    /**
     * Reads in the order writeToParcel writes: flag byte, the id only if the flag is non-zero,
     * then srcName and then enName.
     */
    public SrcName2Oth(Parcel in) {
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        srcName = in.readString();
        enName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes a 0 byte for a missing id, or a 1 byte followed by the id, before the two strings.
     * Any change here needs the same change in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeString(srcName);
        dest.writeString(enName);
    }

    /**
     * Android finds this field by its name CREATOR when it unparcels objects of this class.
     */
    public static final Creator<SrcName2Oth> CREATOR = new Creator<SrcName2Oth>() {
        @Override
        public SrcName2Oth createFromParcel(Parcel in) {
            return new SrcName2Oth(in);
        }

        @Override
        public SrcName2Oth[] newArray(int size) {
            return new SrcName2Oth[size];
        }
    };

    /**
     * Leaves every field null.
     */
    public SrcName2Oth() {
    }

    public SrcName2Oth(Long id, String srcName, String enName) {
        this.id = id;
        this.srcName = srcName;
        this.enName = enName;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSrcName() {
        return this.srcName;
    }

    public void setSrcName(String srcName) {
        this.srcName = srcName;
    }

    public String getEnName() {
        return this.enName;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }
}
