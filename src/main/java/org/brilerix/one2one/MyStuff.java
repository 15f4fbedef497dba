/*
 * A user's saved item in a book, either a margin note (type 1) or a highlight (type 2), located by
 * book id and page number and carrying a note and the marked text. It crosses Android components
 * as a Parcelable through a fixed six-string array. It works out its display text by looking up
 * the book and page through BookHelper on each call.
 */
package org.brilerix.one2one;

import android.os.Parcel;
import android.os.Parcelable;

public class MyStuff implements Parcelable {

    /**
     * Database rowid; 0 marks an item not yet stored, so createMyStuff leaves the rowid for SQLite
     * to assign.
     */
    private Long id;
    private int type;
    private Long bookId;
    private int pageNumber;
    private String note;
    private String theString;

    public static final Parcelable.Creator<MyStuff> CREATOR
            = new Parcelable.Creator<MyStuff>() {
        public MyStuff createFromParcel(Parcel in) {
            return new MyStuff(in);
        }

        public MyStuff[] newArray(int size) {
            return new MyStuff[size];
        }
    };

    /**
     * Reads back the array written by writeToParcel in the same index order; id and bookId must
     * have been non-null when written, because Long.valueOf cannot parse the text "null".
     */
    public MyStuff(Parcel in) {
        String[] data = new String[6];
        in.readStringArray(data);
        id = Long.valueOf(data[0]) ;
        type = Integer.parseInt(data[1]);
        bookId = Long.valueOf(data[2]);
        pageNumber = Integer.parseInt(data[3]);
        note = data[4];
        theString = data[5];
    }

    public MyStuff() {
        // default constructor
        id = 0L;
        type = 1;  // default: margin note
        bookId = 0L;
        pageNumber = 0;
        note = "";
        theString = "";
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Long getBookId() {
        return bookId;
    }

    public void setBookId(Long bookId) {
        this.bookId = bookId;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getTheString() {
        return theString;
    }

    public void setTheString(String string) {
        this.theString = string;
    }

    /**
     * Looks the page up on every call, so the title follows the books currently loaded rather than
     * a stored copy.
     */
    public String getTitle() {
        BookHelper bookHelper = BookHelper.getInstance();
        Page page = bookHelper.getPageByNumber(this.bookId, this.pageNumber);
        return page.getHeaderTitle();
    }

    /**
     * Example: note "Check" on a page titled "Intro" of a book keyed "B1" gives "Check: Intro
     * (B1)".
     */
    public String getDescription() {
        String description = this.note + ": " + this.getBookPageTitle()
                + " (" + this.getBookKey() + ")";
        return description;
    }

    /**
     * Finds the book first and then asks it for the page, whereas getTitle asks BookHelper for the
     * page directly.
     */
    private String getBookPageTitle() {
        BookHelper bookHelper = BookHelper.getInstance();
        Book book = bookHelper.getBookById(this.bookId);
        Page page = book.getPageByNumber(this.pageNumber);
        return page.getHeaderTitle();
    }

    private String getBookKey() {
        BookHelper bookHelper = BookHelper.getInstance();
        Book book = bookHelper.getBookById(this.bookId);
        return book.getKey();
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Numbers are written as decimal text, and this six-slot order is the one the Parcel
        // constructor reads back.
        dest.writeStringArray(new String[] {String.valueOf(this.id),
                String.valueOf(this.type),
                String.valueOf(this.bookId),
                String.valueOf(this.pageNumber),
                this.note,
                this.theString}
        );
    }

}
