/*
 * Holds the meaning of one spoken request and, after a search, the query and paging state for its
 * results, and crosses components as a Parcel. parseMeanBK sorts the utterance with three patterns
 * tried in order: a live-TV word anywhere, then an open-request prefix whose remainder becomes a
 * category or a title, and otherwise unknown. The search and paging fields are only stored through
 * setters. writeToParcel and the Parcel constructor share one field order, with enums carried by
 * their names.
 */
package com.voiceprj.datas;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import speech.CategoryType;
import speech.JumpApp;
import speech.MeanType;

/**
 * The meaning of one utterance and, once searched, where its results are: the query condition
 * (text type), the item count and the paging over the stored results.
 */
public final class MeanParser implements Parcelable {
    // "我想看西游记", "播放西游记", "play journey to the west": the rest is what to open
    private static final Pattern OPEN = Pattern.compile("(?i)^(?:我想看|我要看|想看|播放|打开|(?:play|watch|open)\\s)\\s*(.*)$");
    // what ends with a kind word is a category, not a title
    private static final Pattern CATEGORY = Pattern.compile("(?:片|剧|电影|动漫)$");
    /**
     * Searched anywhere in the utterance and case-insensitively, and tried before OPEN, so it wins
     * whenever it occurs.
     */
    private static final Pattern LIVE = Pattern.compile("(?i)直播|电视台|live tv");

    public JumpApp mode;
    public MeanType meanType;
    public CategoryType categoryType;
    public String category;
    public String title;
    public String srcText;
    public String timestamp;
    public String queryDBCon;
    public String titleTextTypeName;
    public String jumpAppName;
    public String jumpAppPck;
    /**
     * These ints are stored as given; nothing here checks them against each other.
     */
    public int itemNum;
    public int dbLimit;
    public int pageNum;
    public int pageIndex;
    public int itemIndex;

    /**
     * Only mode is set; every other field stays null or 0 until parsed or set.
     */
    public MeanParser(final JumpApp mode) {
        this.mode = mode;
    }

    /**
     * Reads the utterance: a live-TV request jumps to the live app, an open request names a
     * category or a title, anything else is unknown.
     */
    public final void parseMeanBK(final String text) {
        // text must not be null. Trailing full stops, exclamation marks and question marks are
        // cut, so "播放西游记。" becomes "播放西游记".
        final String utterance = text.trim().replaceAll("[。.!！?？]+$", "");
        if (LIVE.matcher(utterance).find()) {
            meanType = MeanType.MEAN_JUMP_LIVE;
            // Returns before categoryType, category and title are touched, so their earlier values
            // stay.
            return;
        }
        final Matcher matcher = OPEN.matcher(utterance);
        // matches needs the whole utterance to fit, so the prefix must open it; "play" alone lacks
        // the following space and is unknown.
        if (!matcher.matches()) {
            meanType = MeanType.MEAN_UNKNOWN;
            return;
        }
        meanType = MeanType.MEAN_OPEN;
        // The category type is always CATEGORY_OTH here; it is not taken from the text.
        categoryType = CategoryType.CATEGORY_OTH;
        // May be empty: "播放" alone matches and gives "", which ends with no kind word and so
        // becomes the title.
        final String name = matcher.group(1);
        // For example, "我想看动作片" leaves "动作片", which ends with 片 and becomes the category.
        if (CATEGORY.matcher(name).find()) {
            category = name;
        } else {
            // Only one of category and title is written; the other keeps any earlier value.
            title = name;
        }
    }

    public final MeanType getMeanType() {
        return meanType;
    }

    public final void setMeanType(final MeanType meanType) {
        this.meanType = meanType;
    }

    public final CategoryType getCategoryType() {
        return categoryType;
    }

    public final String getCategory() {
        return category;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(final String title) {
        this.title = title;
    }

    public final void setSrcText(final String srcText) {
        this.srcText = srcText;
    }

    public final String getTimestamp() {
        return timestamp;
    }

    public final void setTimestamp(final String timestamp) {
        this.timestamp = timestamp;
    }

    public final String getQueryDBCon() {
        return queryDBCon;
    }

    public final void setQueryDBCon(final String queryDBCon) {
        this.queryDBCon = queryDBCon;
    }

    public final void setTitleTextTypeName(final String titleTextTypeName) {
        this.titleTextTypeName = titleTextTypeName;
    }

    public final String getJumpAppName() {
        return jumpAppName;
    }

    public final void setJumpAppName(final String jumpAppName) {
        this.jumpAppName = jumpAppName;
    }

    public final String getJumpAppPck() {
        return jumpAppPck;
    }

    public final void setJumpAppPck(final String jumpAppPck) {
        this.jumpAppPck = jumpAppPck;
    }

    public final int getItemNum() {
        return itemNum;
    }

    public final void setItemNum(final int itemNum) {
        this.itemNum = itemNum;
    }

    public final int getDbLimit() {
        return dbLimit;
    }

    public final void setDbLimit(final int dbLimit) {
        this.dbLimit = dbLimit;
    }

    public final int getPageNum() {
        return pageNum;
    }

    public final void setPageNum(final int pageNum) {
        this.pageNum = pageNum;
    }

    public final int getPageIndex() {
        return pageIndex;
    }

    public final void setPageIndex(final int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public final int getItemIndex() {
        return itemIndex;
    }

    public final void setItemIndex(final int itemIndex) {
        this.itemIndex = itemIndex;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The enums go as their names (null as null), in the order the Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // A renamed or removed constant breaks reading, because valueOf throws
        // IllegalArgumentException on a name it does not know.
        dest.writeString(mode == null ? null : mode.name());
        dest.writeString(meanType == null ? null : meanType.name());
        dest.writeString(categoryType == null ? null : categoryType.name());
        dest.writeString(category);
        dest.writeString(title);
        dest.writeString(srcText);
        dest.writeString(timestamp);
        dest.writeString(queryDBCon);
        dest.writeString(titleTextTypeName);
        dest.writeString(jumpAppName);
        dest.writeString(jumpAppPck);
        // The ints follow all the strings; the constructor reads them in this same order.
        dest.writeInt(itemNum);
        dest.writeInt(dbLimit);
        dest.writeInt(pageNum);
        dest.writeInt(pageIndex);
        dest.writeInt(itemIndex);
    }

    public MeanParser(final Parcel in) {
        // The three names are read first and turned into enums only afterwards, keeping the read
        // order equal to the write order.
        final String modeName = in.readString();
        final String meanName = in.readString();
        final String categoryName = in.readString();
        mode = modeName == null ? null : JumpApp.valueOf(modeName);
        meanType = meanName == null ? null : MeanType.valueOf(meanName);
        categoryType = categoryName == null ? null : CategoryType.valueOf(categoryName);
        category = in.readString();
        title = in.readString();
        srcText = in.readString();
        timestamp = in.readString();
        queryDBCon = in.readString();
        titleTextTypeName = in.readString();
        jumpAppName = in.readString();
        jumpAppPck = in.readString();
        itemNum = in.readInt();
        dbLimit = in.readInt();
        pageNum = in.readInt();
        pageIndex = in.readInt();
        itemIndex = in.readInt();
    }

    /**
     * Android finds this static field by the name CREATOR to rebuild the object from a Parcel.
     */
    public static final Creator<MeanParser> CREATOR = new Creator<MeanParser>() {
        @Override
        public MeanParser createFromParcel(final Parcel in) {
            return new MeanParser(in);
        }

        @Override
        public MeanParser[] newArray(final int size) {
            return new MeanParser[size];
        }
    };
}
