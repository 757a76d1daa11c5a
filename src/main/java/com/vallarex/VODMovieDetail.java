/*
 * Holder for one movie's detail moved through a Parcel: nine strings, an int and a list of
 * strings, written and read back in one fixed sequence, with CREATOR as the hook Android uses to
 * rebuild it. Plain getters and setters carry no checks, so any field may be null unless the
 * writer filled it.
 */
package com.vallarex;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Parcelable record of the detail of the current movie, its play url count and the episode
 * page titles ("1-40", "41-80", ...). Parcel layout: the fields in the order declared.
 */
public class VODMovieDetail implements Parcelable {
    private String title;
    private String imgUrl;
    private String director;
    private String actor;
    private String area;
    private String language;
    private String year;
    private String duration;
    private String content;
    private int playUrlNum;
    private ArrayList<String> pageTitles;

    public VODMovieDetail() {
    }

    /**
     * Must read in the same order as writeToParcel.
     */
    public VODMovieDetail(Parcel in) {
        // Adding a field means adding it at the same position here and in writeToParcel; a
        // mismatch shifts every later read, e.g. an int read where a string was written.
        title = in.readString();
        imgUrl = in.readString();
        director = in.readString();
        actor = in.readString();
        area = in.readString();
        language = in.readString();
        year = in.readString();
        duration = in.readString();
        content = in.readString();
        playUrlNum = in.readInt();
        // Reads the list written by writeStringList; a null list was written as length -1 and
        // comes back null, and an empty one comes back as an empty ArrayList.
        pageTitles = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        // Zero: no file descriptors in the contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(imgUrl);
        dest.writeString(director);
        dest.writeString(actor);
        dest.writeString(area);
        dest.writeString(language);
        dest.writeString(year);
        dest.writeString(duration);
        dest.writeString(content);
        dest.writeInt(playUrlNum);
        // Each element is written as a string after the list size, so null elements survive as
        // null.
        dest.writeStringList(pageTitles);
    }

    /**
     * Must stay public, static and named CREATOR for Android to find it.
     */
    public static final Creator<VODMovieDetail> CREATOR = new Creator<VODMovieDetail>() {
        @Override
        public VODMovieDetail createFromParcel(Parcel in) {
            return new VODMovieDetail(in);
        }

        @Override
        public VODMovieDetail[] newArray(int size) {
            // Array of nulls for unparcelling a VODMovieDetail[].
            return new VODMovieDetail[size];
        }
    };

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgUrl() {
        return this.imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getDirector() {
        return this.director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public String getActor() {
        return this.actor;
    }

    public void setActor(String actor) {
        this.actor = actor;
    }

    public String getArea() {
        return this.area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getLanguage() {
        return this.language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getYear() {
        return this.year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getDuration() {
        return this.duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getPlayUrlNum() {
        return this.playUrlNum;
    }

    public void setPlayUrlNum(int playUrlNum) {
        this.playUrlNum = playUrlNum;
    }

    public ArrayList<String> getPageTitles() {
        // Returns the held list itself, so a caller's edits change this object.
        return this.pageTitles;
    }

    public void setPageTitles(ArrayList<String> pageTitles) {
        // Keeps the caller's list by reference without copying.
        this.pageTitles = pageTitles;
    }
}
