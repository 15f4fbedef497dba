/*
 * One entry of a book's table of contents: the page it leads to, with the prefix and title shown.
 */
package org.brilerix.one2one;

public class TableOfContentItem {

    private Long bookId;
    private int pageNumber;
    private String prefix;
    private String title;

    public TableOfContentItem() {
    }

    public TableOfContentItem(int pageNumber, String prefix, String title) {
        this.pageNumber = pageNumber;
        this.prefix = prefix;
        this.title = title;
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
    public String getPrefix() {
        return prefix;
    }
    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
}
