/*
 * Holds one book in memory: its stored row fields, an ordered list of pages and a 1-based cursor
 * for the page being read. Navigation and lookups find pages by their page number field rather
 * than by list position. getCurrentPage, getPrevPage and getNextPage therefore work only while
 * pages carry the numbers 1 to n. The table of contents and the title arrays are built fresh from
 * the page list on each call.
 */
package org.brilerix.one2one;

import java.util.ArrayList;

public class Book {
    private Long id;
    private String key;
    private String title;
    private int version;
    private String url;
    private ArrayList<Page> pages;
    /**
     * 1-based page cursor; a stored 0 is turned into 1 the next time getCurrentPageNumber reads
     * it.
     */
    private int currentPageNumber = 1;

	public Book() {
        this.id = 0L;
        this.key = "";
        this.title = "";
        this.version = 0;
        this.url = "";
        pages = new ArrayList<Page>();
        this.currentPageNumber = 1;
	}
	/**
	 * Only the title and an empty page list are set here; id, key and url stay null.
	 */
	public Book(String title) {
		this.title = title;
		pages = new ArrayList<Page>();
	}
	public Book(String key, String title) {
        this.id = 0L;
		this.key = key;
		this.title = title;
        this.version = 0;
        this.url = "";
		pages = new ArrayList<Page>();
        this.currentPageNumber = 1;
	}
	public Book(String key, String title, int version, String url) {
        this.id = 0L;
		this.key = key;
		this.title = title;
        this.version = version;
        this.url = url;
		pages = new ArrayList<Page>();
        this.currentPageNumber = 1;
	}
    public Long getId() {
        return id;
    }
    public void setId(Long id) {
        this.id = id;
    }
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public int getVersion() {
        return version;
    }
    public void setVersion(int version) {
        this.version = version;
    }
    public String getUrl() {
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    /**
     * Replaces the list by reference, so later addPage calls append to the list passed in.
     */
    public void setPages(ArrayList<Page> pages) {
        this.pages = pages;
    }


    public int getCurrentPageNumber() {
        if(this.currentPageNumber == 0) this.currentPageNumber = 1;
        return currentPageNumber;
    }
    public void setCurrentPageNumber(int currentPageNumber) {
        this.currentPageNumber = currentPageNumber;
    }

    public void addPage(Page page) {
		pages.add(page);
	}
	/**
	 * Position in the list, counted from 0, unlike getPageByNumber; with pages 1..n in order,
	 * index 0 is page 1.
	 */
	public Page getPageByIndex(int index) {
		return pages.get(index);
	}
    /**
     * Linear scan that returns the first page with that number, or null when none has it.
     */
    public Page getPageByNumber(int pageNumber) {
        for (Page page : pages) {
            if(page.getPageNumber() == pageNumber) {
                return page;
            }
        }
        return null;
    }
	public Page[] getPages() {
		Page[] tempPages = new Page[pages.size()];
	    int index = 0;
		for (Page page : pages) {
	        tempPages[index++] = page;
	    }
	    return tempPages;
	}
	public String[] getPageTitles() {
		String[] titles = new String[pages.size()];
        int index = 0;
		for (Page page : pages) {
            titles[index++] = page.getTitle();
		}
		return titles;
	}
    public TableOfContent getTableOfContent(boolean isWithBookTitle) {
        TableOfContent toc = new TableOfContent();
        // With the flag set, an extra first entry shows the book title in brackets, e.g. title
        // Basics gives "[ Basics ]".
        if(isWithBookTitle) toc.getTocItems().add(new TableOfContentItem(0, "", "[ " + this.title + " ]"));
        for (Page page : pages) {
            TableOfContentItem tocItem = new TableOfContentItem();
            tocItem.setBookId(this.id);
            tocItem.setPageNumber(page.getPageNumber());
            tocItem.setPrefix(page.getHeaderPrefix());
            tocItem.setTitle(page.getHeaderTitle());
            toc.getTocItems().add(tocItem);
        }
        return toc;
    }
    public String[] getPageHeaderTitles() {
        String[] titles = new String[pages.size()];
        int index = 0;
        for (Page page : pages) {
            titles[index++] = page.getTitle().toUpperCase();
        }
        return titles;
    }

    public boolean isStartOfBook() {
        return (this.currentPageNumber == 1);
    }
    public boolean isEndOfBook() {
        // The end is reached when the cursor equals the page count, e.g. page 5 of a five-page
        // book.
        return (this.currentPageNumber == this.pages.size());
    }

    public Page getCurrentPage() {
        return this.getPageByNumber(this.currentPageNumber);
    }
    public Page getPrevPage() {
        // The cursor moves before the lookup: on page 3 this returns page 2 and leaves the cursor
        // at 2. On page 1 the cursor drops to 0 and the result is null unless a page 0 exists.
        return this.getPageByNumber(--this.currentPageNumber);
    }
    public Page getNextPage() {
        // Works like getPrevPage but upward; past the last page it returns null and the cursor
        // stays beyond the page count.
        return this.getPageByNumber(++this.currentPageNumber);
    }

    public String getCurrentPageHeader() {
        Page page = this.getPageByNumber(this.currentPageNumber);
        return page.getHeaderTitle();
    }

	@Override
	public String toString() {
        return title;
	}
}
