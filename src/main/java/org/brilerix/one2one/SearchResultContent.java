/*
 * A search hit: a page content row with the number and title of the page it stands on.
 */
package org.brilerix.one2one;

public class SearchResultContent extends PageContent {

    private int pageNumber;
    private String title;

    public int getPageNumber() {
        return pageNumber;
    }
    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
}
