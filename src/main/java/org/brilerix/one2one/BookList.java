/*
 * Holds the books of a books JSON file, as Jackson reads it: an empty ArrayList until setBooks
 * replaces it.
 */
package org.brilerix.one2one;

import java.util.ArrayList;
import java.util.Collection;

public class BookList {

    private Collection<Book> books = new ArrayList<Book>();

    public void setBooks(Collection<Book> books) {
        this.books = books;
    }

    public Collection<Book> getBooks() {
        return books;
    }
}
