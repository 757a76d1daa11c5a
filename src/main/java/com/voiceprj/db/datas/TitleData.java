/*
 * A row object for one title match, stored in TITLE_DATA through TitleDataDao and sent between
 * Android components as a Parcelable. Its public fields are filled by the DAO from a cursor, by
 * the setters, or by the Parcel constructor; writeToParcel and that constructor must walk the
 * fields in the same order. Equality and hashing use only mid and srcText, so rows that differ in
 * score, text type, timestamp or id count as the same title.
 */
package com.voiceprj.db.datas;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * One voice search row: a title found in a category's index (text type), with its score and the
 * timestamp of the request that found it.
 */
public class TitleData implements Parcelable {
    /**
     * Boxed so it can be null: a null id is left unbound on insert, SQLite assigns the key, and
     * the DAO writes it back here.
     */
    public Long id;
    public int mid;
    public String srcText;
    public String chsText;
    public String pinYin;
    public String pinYinNoSpace;
    public int pinYinNum;
    public String letter;
    public String textType;
    public String img;
    public String cid;
    public String pid;
    /**
     * Match score, kept in a NOT NULL REAL column; 0 when never set.
     */
    public float secore;
    /**
     * Kept as text; queries can filter on it through TitleDataDao.Properties.Timestamp.
     */
    public String timestamp;

    public TitleData() {
    }

    public final int getMid() {
        return mid;
    }

    public final void setMid(final int mid) {
        this.mid = mid;
    }

    public final String getSrcText() {
        return srcText;
    }

    public final void setSrcText(final String srcText) {
        this.srcText = srcText;
    }

    public final void setChsText(final String chsText) {
        this.chsText = chsText;
    }

    public final void setPinYin(final String pinYin) {
        this.pinYin = pinYin;
    }

    public final void setPinYinNoSpace(final String pinYinNoSpace) {
        this.pinYinNoSpace = pinYinNoSpace;
    }

    public final void setPinYinNum(final int pinYinNum) {
        this.pinYinNum = pinYinNum;
    }

    public final void setLetter(final String letter) {
        this.letter = letter;
    }

    public final String getTextType() {
        return textType;
    }

    public final void setTextType(final String textType) {
        this.textType = textType;
    }

    public final String getImg() {
        return img;
    }

    public final void setImg(final String img) {
        this.img = img;
    }

    public final void setCid(final String cid) {
        this.cid = cid;
    }

    public final void setPid(final String pid) {
        this.pid = pid;
    }

    /**
     * The same title: rows of one movie found through several categories or pages are equal.
     */
    @Override
    public boolean equals(final Object o) {
        // instanceof is false for null, so equals(null) returns false before any cast.
        if (!(o instanceof TitleData)) {
            return false;
        }
        final TitleData other = (TitleData) o;
        // Objects.equals makes two null srcText values equal and avoids a null dereference.
        return mid == other.mid && Objects.equals(srcText, other.srcText);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal rows give equal hash codes, as
        // hash-based collections and contains checks rely on.
        return Objects.hash(mid, srcText);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    /**
     * The presence byte lets a null id round-trip; the rest follows in the order the Parcel
     * constructor reads it.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeInt(mid);
        dest.writeString(srcText);
        dest.writeString(chsText);
        dest.writeString(pinYin);
        dest.writeString(pinYinNoSpace);
        dest.writeInt(pinYinNum);
        dest.writeString(letter);
        dest.writeString(textType);
        dest.writeString(img);
        dest.writeString(cid);
        dest.writeString(pid);
        dest.writeFloat(secore);
        dest.writeString(timestamp);
    }

    public TitleData(final Parcel in) {
        // A presence byte of 0 means the id was null; otherwise a long follows. The field order
        // here must match writeToParcel, or every later field reads shifted bytes.
        id = in.readByte() == 0 ? null : in.readLong();
        mid = in.readInt();
        srcText = in.readString();
        chsText = in.readString();
        pinYin = in.readString();
        pinYinNoSpace = in.readString();
        pinYinNum = in.readInt();
        letter = in.readString();
        textType = in.readString();
        img = in.readString();
        cid = in.readString();
        pid = in.readString();
        secore = in.readFloat();
        timestamp = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild TitleData objects and arrays from a
     * Parcel.
     */
    public static final Creator<TitleData> CREATOR = new Creator<TitleData>() {
        @Override
        public TitleData createFromParcel(final Parcel in) {
            return new TitleData(in);
        }

        @Override
        public TitleData[] newArray(final int size) {
            return new TitleData[size];
        }
    };
}
