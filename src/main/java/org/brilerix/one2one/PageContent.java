/*
 * A piece of a page's content: an anchor id, a CSS class and the content text, tied to a page by
 * pageId and to its own row by id. It can be built by Jackson from JSON, from key=value lines, or
 * from a Parcel. writeToParcel and the Parcel constructor share one five-string layout.
 */
package org.brilerix.one2one;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Jackson ignores id and pageId, so JSON sets only aid, class and content; those two fields are
 * set separately. It also ignores Parcelable's getStability, which newer Android versions add.
 */
@JsonIgnoreProperties({"id", "pageId", "stability"})
public class PageContent implements Parcelable {

    // Stays 0 until a row id is set; the line constructor also sets it to 0.
    private Long id;
    private Long pageId;
    private String aid;
    private String cssclass;
    private String content;

    public static final Parcelable.Creator<PageContent> CREATOR
            = new Parcelable.Creator<PageContent>() {
        public PageContent createFromParcel(Parcel in) {
            return new PageContent(in);
        }

        public PageContent[] newArray(int size) {
            return new PageContent[size];
        }
    };

    public PageContent(Parcel in) {
        // The index order must match writeToParcel (id, pageId, aid, cssclass, content), and id
        // must have been non-null when written.
        String[] data = new String[5];
        in.readStringArray(data);
        id = Long.valueOf(data[0]) ;
        // A null pageId was written as "null", and comes back as null.
        pageId = "null".equals(data[1]) ? null : Long.valueOf(data[1]);
        aid = data[2];
        cssclass = data[3];
        content = data[4];
    }

    // pageId is left null here, so writeToParcel emits "null" for it.
    public PageContent() {
        // default constructor
        id = 0L;
        aid = "";
        cssclass = "";
        content = "";
    }

    // Each line is checked against every prefix, and the text after "key=" is kept; a later line
    // with the same key overwrites the earlier one. Example: "aid=p1" sets aid to "p1" and
    // "pageId=12" sets pageId to 12. Keys that are not given stay null.
    public PageContent(ArrayList<String> lines) {
        for (String line : lines) {
            if (line.startsWith("pageId")) {
                // The value must be a decimal number, or Long.valueOf throws.
                this.pageId = Long.valueOf( line.substring("pageId=".length()) );
            }
            if (line.startsWith("aid")) {
                this.aid = line.substring("aid=".length());
            }
            if (line.startsWith("class")) {
                this.cssclass = line.substring("class=".length());
            }
            if (line.startsWith("content")) {
                this.content = line.substring("content=".length());
            }
        }
        id = 0L;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getPageId() {
        return pageId;
    }

    public void setPageId(Long pageId) {
        this.pageId = pageId;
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

    @Override
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(new String[] {String.valueOf(this.id),
                                            String.valueOf(this.pageId),
                                            this.aid,
                                            this.cssclass,
                                            this.content}
        );
    }

    // Example: aid "p1", class "intro" and content "Hi" give "p1,intro,Hi"; commas inside the
    // fields are not escaped.
    public String toString() {
        return this.aid + "," + this.cssclass + "," + this.content;
    }

}
