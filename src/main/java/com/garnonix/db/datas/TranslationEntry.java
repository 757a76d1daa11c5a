/*
 * Holds one translation: a source text, its translated text, the source and target languages and
 * an optional database id. TranslationEntryDao reads and writes the public fields directly, and
 * the Parcel methods let an entry travel between Android components. The Parcel format is a flag
 * byte, an optional long and then the four strings in a fixed order.
 */
package com.garnonix.db.datas;

import android.os.Parcel;
import android.os.Parcelable;

// 翻译数据条目。将原始数据与翻译文本视为一个条目
public class TranslationEntry implements Parcelable {
    /**
     * Stays null until the entry is inserted, when TranslationEntryDao stores the row id here.
     */
    public Long id;

    public String srcText;
    public String translationText;
    // 源语言
    public String srcLang;
    /**
     * Target language of translationText.
     */
    public String dstLang;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            // Only reached when id is non-null, so unboxing it cannot throw here.
            dest.writeLong(id);
        }
        // The four strings are written in field order, and the Parcel constructor reads them in
        // that same order.
        dest.writeString(srcText);
        dest.writeString(translationText);
        dest.writeString(srcLang);
        dest.writeString(dstLang);
    }

    @Override
    public String toString() {
        // Leaves out the id, so two entries with the same text but different rows print the same.
        return "[TranslationEntry: srcText="+srcText+" translationText="+translationText+
                " srcLang="+srcLang+" dstLang="+dstLang+"]";
    }


    public TranslationEntry(Parcel in) {
        // A zero flag means no id was written, and any other value means a long comes next.
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        srcText = in.readString();
        translationText = in.readString();
        srcLang = in.readString();
        dstLang = in.readString();
    }

    /**
     * Android finds this field by its name CREATOR when it unparcels an entry.
     */
    public static final Creator<TranslationEntry> CREATOR = new Creator<TranslationEntry>() {
        @Override
        public TranslationEntry createFromParcel(Parcel in) {
            return new TranslationEntry(in);
        }

        @Override
        public TranslationEntry[] newArray(int size) {
            return new TranslationEntry[size];
        }
    };

    /**
     * Argument order matches the table's column order, which lets TranslationEntryDao.readEntity
     * pass cursor columns 0 to 4 straight through.
     */
    public TranslationEntry(Long id, String srcText,
                            String translationText, String srcLang,
                            String dstLang) {
        this.id = id;
        this.srcText = srcText;
        this.translationText = translationText;
        this.srcLang = srcLang;
        this.dstLang = dstLang;
    }

    public TranslationEntry() {
    }
}
