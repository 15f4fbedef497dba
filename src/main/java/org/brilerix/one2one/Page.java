package org.brilerix.one2one;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * One page of a book: a row of the pages table, with its content rows as read from a book's page
 * list JSON. Jackson ignores id and bookId; they are set when the page is stored.
 */
@JsonIgnoreProperties({"id", "bookId"})
public class Page {

    private Long id = 0L;
    private Long bookId = 0L;
    private int pageNumber;
    private String filename;
    private String headerPrefix;
    private String headerTitle;
    private String title;
    private String chapter;
    private ArrayList<PageContent> pageContents = new ArrayList<PageContent>();

    public Long getId() {
        return id;
    }
    public void setId(Long id) {
        this.id = id;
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
    public String getFilename() {
        return filename;
    }
    public void setFilename(String filename) {
        this.filename = filename;
    }
    public String getHeaderPrefix() {
        return headerPrefix;
    }
    public void setHeaderPrefix(String headerPrefix) {
        this.headerPrefix = headerPrefix;
    }
    public String getHeaderTitle() {
        return headerTitle;
    }
    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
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
    public ArrayList<PageContent> getPageContents() {
        return pageContents;
    }
}
