/*
 * Holds a book's table of contents as an ordered list of items, giving display titles and a lookup
 * from page number to list position.
 */
package org.brilerix.one2one;

import java.util.ArrayList;

public class TableOfContent {

	private ArrayList<TableOfContentItem> tocItems = new ArrayList<TableOfContentItem>();
	
	/**
	 * Replaces the list by reference, so later changes to the caller's list show up here.
	 */
	public void setTocItems(ArrayList<TableOfContentItem> tocItems){
		this.tocItems = tocItems;
	}
	public ArrayList<TableOfContentItem> getTocItems(){
		return tocItems;
	}
	
	public String[] getPageTitles() {
		String[] pageTitles = new String[tocItems.size()];
		int i = 0;
		for (TableOfContentItem tocItem : tocItems) {
			// A space is added only when there is a prefix. For example, prefix "1" and title
			// "Intro" give "1 Intro", while an empty prefix gives just "Intro".
			pageTitles[i++] = tocItem.getPrefix() + (tocItem.getPrefix().equals("") ? "" : " ") +  tocItem.getTitle();
		}
		return pageTitles;
	}
	
	public TableOfContentItem getTocItem(int position) {
		return tocItems.get(position);
	}

	public int getIndexOfPageNumber(int pageNumber) {
		int i = 0;
		for (TableOfContentItem tocItem : tocItems) {
			if (tocItem.getPageNumber() == pageNumber)
				return i;
			i++;
		}
		// A page number that matches no item returns 0, the same answer as a match on the first
		// item.
		return 0;
	}
	
}
