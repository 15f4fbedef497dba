/*
 * Holds a collection of PageContent that starts as an empty ArrayList; the setter swaps in the
 * given collection, and the getter returns that same collection, not a copy.
 */
package org.brilerix.one2one;

import java.util.ArrayList;
import java.util.Collection;

public class PageContentList {

    public PageContentList() {
    }

    private
        Collection<PageContent> pageContents = new ArrayList<PageContent>();

    public void setPageContents( Collection<PageContent> pageContents ) {
        this.pageContents = pageContents;
    }

    public Collection<PageContent> getPageContents() {
        return pageContents;
    }

}
