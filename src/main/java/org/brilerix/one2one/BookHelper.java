/*
 * Keeps one shared list of books for the app and tracks which book is active. loadBooks fills the
 * list from the books table, then gives each book its pages from the pages table. Lookups only
 * scan the loaded list, so they find nothing before loadBooks runs. loadBooks itself needs
 * BookTableHelper's database handle to be set.
 */
package org.brilerix.one2one;

import java.util.ArrayList;

public class BookHelper {
    private ArrayList<Book> books = new ArrayList<Book>();
    private Book activeBook;

    public static BookHelper bookHelper;

    public static BookHelper getInstance() {
        if(bookHelper == null) {
            bookHelper = new BookHelper();
        }
        return bookHelper;
    }


    public void loadBooks() {
        books = BookTableHelper.getAllBooks();
        for(Book bk:books) {
            // Pages are fetched per book using the row id that getAllBooks put into each Book.
            PageList pages = PageTableHelper.getPagesPerBook(bk.getId());
            bk.setPages((ArrayList<Page>)pages.getPages());
        }
    }

    public ArrayList<Book> getBooks() {
        return books;
    }
    public Book[] getBooksArray() {
        Book[] tempBooks = new Book[books.size()];
        int index = 0;
        for (Book book : books) {
            tempBooks[index++] = book;
        }
        return tempBooks;
    }
    public Book getBookByIndex(int index) {
        return(books.get(index));
    }
    public Book getBookByKey(String key) {
        for(Book book:books) {
            if(book.getKey().equals(key)) {
                return book;
            }
        }
        return null;
    }

    public Book getBookById(Long id) {
        for(Book book:books) {
            if(book.getId().equals(id)) {
                return book;
            }
        }
        return null;
    }
    /**
     * Matches the book by id and then scans a fresh array copy of its pages; returns null if
     * either the book or the page is missing.
     */
    public Page getPageById(Long bookId, Long pageId) {
        for (Book book : books) {
            if(book.getId().equals(bookId)) {
                for (Page page: book.getPages()) {
                    if(page.getId().equals(pageId)) {
                        return page;
                    }
                }
            }
        }
        return null;
    }
    public Page getPageByNumber(Long bookId, int pageNumber) {
        for (Book book : books) {
            if(book.getId().equals(bookId)) {
                for (Page page: book.getPages()) {
                    if(page.getPageNumber() == pageNumber) {
                        return page;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the page's 0-based position within its book, but also 0 when nothing matches, so a
     * miss looks the same as the first page.
     */
    public int getPageIndexById(Long bookId, Long pageId) {
        for (Book book : books) {
            if(book.getId().equals(bookId)) {
                int index = 0;
                for (Page page: book.getPages()) {
                    if(page.getId().equals(pageId)) {
                        return index;
                    }
                    index++;
                }
            }
        }
        return 0;
    }

    public void setActiveBook(Book b) {
        activeBook = b;
    }
    public Book getActiveBook() {
        // Falls back to the first loaded book on the first call and keeps it; returns null while
        // no books are loaded.
        if(activeBook == null && books.size() > 0) activeBook = books.get(0);
        return activeBook;
    }

}
