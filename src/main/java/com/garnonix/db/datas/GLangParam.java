/*
 * Holds one name/value pair and an optional row id, and can be sent through an Android Parcel.
 * GLangParamDao reads and writes its public fields directly.
 */
package com.garnonix.db.datas;

import android.os.Parcel;
import android.os.Parcelable;

public class GLangParam implements Parcelable {
    public Long id;
    public String name;
    public String value;

    public int describeContents() {
        return 0;
    }

    /**
     * The id is written as a presence byte, then the long only when the byte is 1; the Parcel
     * constructor must read fields in exactly this order.
     */
    public void writeToParcel(Parcel dest, int flags) {
        if (this.id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.id.longValue());
        }
        dest.writeString(this.name);
        dest.writeString(this.value);
    }

    public GLangParam(Parcel in) {
        // A zero byte means no id, and any other value means a long follows.
        if (in.readByte() == (byte) 0) {
            this.id = null;
        } else {
            this.id = Long.valueOf(in.readLong());
        }
        this.name = in.readString();
        this.value = in.readString();
    }

    /**
     * GLangParamDao.readEntity calls this constructor with the cursor values.
     */
    public GLangParam(Long id, String name, String value) {
        this.id = id;
        this.name = name;
        this.value = value;
    }

    public GLangParam() {
    }

    /**
     * Android finds this field by its name CREATOR to rebuild objects from a Parcel.
     */
    public static final Creator<GLangParam> CREATOR = new Creator() {
        public GLangParam createFromParcel(Parcel in) {
            return new GLangParam(in);
        }

        public GLangParam[] newArray(int size) {
            return new GLangParam[size];
        }
    };
}
