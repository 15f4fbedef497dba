/*
 * Holds a book's pages as a collection, an empty ArrayList until setPages replaces it.
 */
package org.brilerix.one2one;

import java.util.ArrayList;
import java.util.Collection;

public class PageList {
	
	private Collection<Page> pages;
	
	public PageList() {
		pages = new ArrayList<Page>();
	}

	public void setPages(Collection<Page> pages) {
		this.pages = pages;
	}

	public Collection<Page> getPages() {
		return pages;
	}
}
