/*
 * Carries one block of the book text format (filename, title, chapter, aid, CSS class and content)
 * and can be passed between Android components as a Parcelable. The list constructor fills the
 * fields from name=value lines, and the no-argument one sets every field empty. writeToParcel and
 * the Parcel constructor move all seven values as one string array in a fixed order.
 */
package org.brilerix.one2one;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class BookContent implements Parcelable {
    private Long id;
    private String filename;
    private String title;
    private String chapter;
    private String aid;
    private String cssclass;
    private String content;

    /**
     * Each line is checked against every key by prefix, and the value is whatever follows the key
     * and its equals sign, e.g. chapter=2 gives "2". A repeated key keeps its last value, and a
     * key that never appears leaves its field null rather than empty.
     */
    public BookContent(ArrayList<String> lines) {
        for (String line : lines) {
            if (line.startsWith("filename")) filename = line.substring("filename=".length());
            if (line.startsWith("title")) title = line.substring("title=".length());
            if (line.startsWith("chapter")) chapter = line.substring("chapter=".length());
            if (line.startsWith("aid")) aid = line.substring("aid=".length());
            if (line.startsWith("class")) cssclass = line.substring("class=".length());
            if (line.startsWith("content")) content = line.substring("content=".length());
        }
        this.id = 0L;
    }

    public BookContent() {
        this.id = 0L;
        this.filename = "";
        this.title = "";
        this.chapter = "";
        this.aid = "";
        this.cssclass = "";
        this.content = "";
    }

    public Long getId() {
        return id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public String getFilename() {
        return filename;
    }
    public void setFilename(String filename) {
        this.filename = filename;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getChapter() {
        return chapter;
    }
    public void setChapter(String chapter) {
        this.chapter = chapter;
    }
    public String getAid() {
        return aid;
    }
    public void setAid(String aid) {
        this.aid = aid;
    }
    public String getCssclass() {
        return cssclass;
    }
    public void setCssclass(String cssclass) {
        this.cssclass = cssclass;
    }
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Android uses CREATOR to rebuild single instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<BookContent> CREATOR = new Parcelable.Creator<BookContent>() {
        @Override
        public BookContent createFromParcel(Parcel source) {
            return new BookContent(source);
        }

        @Override
        public BookContent[] newArray(int size) {
            return new BookContent[size];
        }
    };

    /**
     * Reads the slots in the same order writeToParcel writes them, and the array must be sized
     * seven to match. The id travels as text, so 42 is written as "42" and read back as 42L.
     */
    public BookContent(Parcel p) {
        String[] str = new String[7];
        p.readStringArray(str);
        this.id = Long.valueOf(str[0]);
        this.filename = str[1];
        this.title = str[2];
        this.chapter = str[3];
        this.aid = str[4];
        this.cssclass = str[5];
        this.content = str[6];
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        String[] str = new String[]{
                String.valueOf(id),
                filename,
                title,
                chapter,
                aid,
                cssclass,
                content
        };
        dest.writeStringArray(str);
    }

}
