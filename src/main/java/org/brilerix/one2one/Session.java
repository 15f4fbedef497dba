/*
 * Carries a reading session between activities as a Parcelable, packing every field into one array
 * of seven strings and parsing the numbers back on the other side. The no-argument constructor
 * gives a blank session with zero ids and numbers and empty strings. getDescription looks up the
 * page header title and the book key through the shared BookHelper, so that helper must already
 * hold the session's book.
 */
package org.brilerix.one2one;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A reading session with a contact: its name, contact and details, and the book and page where it
 * stands.
 */
public class Session implements Parcelable {

    private Long id;
    private String name;
    private String contact;
    private int contactId;
    private String details;
    private Long bookId;
    private int pageNumber;

    public static final Parcelable.Creator<Session> CREATOR
            = new Parcelable.Creator<Session>() {
        public Session createFromParcel(Parcel in) {
            return new Session(in);
        }

        public Session[] newArray(int size) {
            return new Session[size];
        }
    };

    /**
     * Reads the seven-string array written by writeToParcel, in the same order.
     */
    public Session(Parcel in) {
        // Positions 0 to 6 must match the order in writeToParcel. The number fields are parsed
        // from text, so id and bookId must not be null when the session is parcelled, since
        // String.valueOf would have written "null".
        String[] data = new String[7];
        in.readStringArray(data);
        id = Long.valueOf(data[0]);
        name = data[1];
        contact = data[2];
        contactId = Integer.parseInt(data[3]);
        details = data[4];
        bookId = Long.valueOf(data[5]);
        pageNumber = Integer.parseInt(data[6]);
    }

    public Session() {
        id = 0L;
        name = "";
        contact = "";
        contactId = 0;
        details = "";
        bookId = 0L;
        pageNumber = 0;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public int getContactId() {
        return contactId;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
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

    /**
     * Example: name "Anna", page title "Intro", book key "B1" gives "Anna: Intro (B1)".
     */
    public String getDescription() {
        BookHelper bookHelper = BookHelper.getInstance();
        // Each call asks BookHelper twice: once for the page, to get its header title, and once
        // for the book, to get its key.
        return this.name + ": " + bookHelper.getPageByNumber(this.bookId, this.pageNumber).getHeaderTitle()
                + " (" + bookHelper.getBookById(this.bookId).getKey() + ")";
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so no flags are returned.
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // The numbers go through String.valueOf so that the whole session fits one string array.
        // The Parcel constructor reads them back in the same positions.
        dest.writeStringArray(new String[] {String.valueOf(this.id),
                this.name,
                this.contact,
                String.valueOf(this.contactId),
                this.details,
                String.valueOf(this.bookId),
                String.valueOf(this.pageNumber)}
        );
    }

}
