/*
 * Checks the application's start and its book loading. The first start writes default settings,
 * creates six tables, loads two books and opens the reader on the first one. populateTables
 * compares each stored book's version with the one it loads: a lower stored version has its pages
 * replaced while the book keeps its id, and an equal version leaves stored pages and their text
 * unchanged. The last test shows that a re-save the table refuses throws SQLException and leaves
 * the stored rows, and the object's id, as they were.
 */
package org.brilerix.one2one;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.SQLException;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Collection;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The start loads the books and opens the reader; a higher version replaces a book's pages. */
public class StartTest extends AppTestBase {

    @Test
    public void startLoadsBooksAndOpensReader() {
        MainActivity reader = startReader();

        // The default font size is written to the default shared preferences during start, before
        // any settings screen opens.
        assertEquals("small", PreferenceManager.getDefaultSharedPreferences(app).getString("fontSize", null));
        for (String table : new String[] {"metadata", "books", "pages", "page_contents", "sessions", "mystuffs"}) {
            assertTrue(table, DatabaseHelper.isTableExisting(DatabaseHelper.getDatabase(), table));
        }
        ArrayList<Book> books = app.getBookHelper().getBooks();
        // "First Steps" has 3 pages and "Quiet Hours" has 2.
        assertEquals(2, books.size());
        assertEquals("First Steps", books.get(0).getTitle());
        assertEquals(3, books.get(0).getPages().length);
        assertEquals(2, books.get(1).getPages().length);
        assertEquals("First Steps", reader.getSupportActionBar().getTitle());
        assertTrue(pageHtml(reader).contains("a little light at the window"));
    }

    /** Stores page 1 of "steps" with other text, at the given stored version, then starts again. */
    private Page restartWithOldText(int storedVersion) {
        startReader();
        Book stored = BookTableHelper.getBookByKey("steps");
        // Saving the stored book with the given version sets up the comparison the next start
        // makes; the loaded book's version is 1, as the tests below show.
        stored.setVersion(storedVersion);
        BookTableHelper.saveBookToDB(stored);
        Page first = app.getBookHelper().getBookById(stored.getId()).getPageByNumber(1);
        // Changes only the first content row of page 1, so the text "Old words" shows whether that
        // page was reloaded.
        PageContent content = PageContentTableHelper.getPageContentsPerPage(first.getId().intValue())
                .getPageContents().iterator().next();
        content.setContent("Old words");
        PageContentTableHelper.saveContentToDB(content);
        // Runs the loading step again, as a second start would.
        app.populateTables();
        // The page returned was read before the reload, so tests can compare its ids with what is
        // stored afterwards.
        return first;
    }

    private String readerText(Long bookId) {
        Intent intent = new Intent(app, MainActivity.class).putExtra("bookId", bookId).putExtra("pageNumber", 1);
        return pageHtml(Robolectric.buildActivity(MainActivity.class, intent).setup().get());
    }

    @Test
    public void higherVersionReplacesPagesUnderSameId() {
        Page oldFirst = restartWithOldText(0);

        Book updated = BookTableHelper.getBookByKey("steps");
        // Replacing the pages keeps the book's id.
        assertEquals(oldFirst.getBookId(), updated.getId());
        assertEquals(1, updated.getVersion());
        // Still three pages after the reload, so old pages are replaced rather than added to.
        assertEquals(3, PageTableHelper.getPagesPerBook(updated.getId()).getPages().size());
        String html = readerText(updated.getId());
        assertTrue(html.contains("a little light at the window"));
        assertFalse(html.contains("Old words"));
    }

    @Test
    public void equalVersionChangesNothing() {
        Page oldFirst = restartWithOldText(1);

        // Stored version 1 equals the loaded version 1, so page 1 keeps its old id and the edited
        // text stays.
        assertEquals(oldFirst.getId(), app.getBookHelper().getBookById(oldFirst.getBookId()).getPageByNumber(1).getId());
        assertEquals(3, PageTableHelper.getPagesPerBook(oldFirst.getBookId()).getPages().size());
        assertTrue(readerText(oldFirst.getBookId()).contains("Old words"));
    }

    /** A re-save that the table refuses throws, and the stored row and the object's id stay. */
    @Test
    public void refusedResaveKeepsTheStoredRow() {
        startReader();
        Book book = BookTableHelper.getBookByKey("steps");
        book.setTitle(null);
        // A book without a title is refused by the table.
        assertThrows(SQLException.class, () -> BookTableHelper.saveBookToDB(book));
        assertEquals("First Steps", BookTableHelper.getBookByKey("steps").getTitle());

        Page page = PageTableHelper.getPagesPerBook(book.getId()).getPages().iterator().next();
        Long pageId = page.getId();
        page.setTitle(null);
        assertThrows(SQLException.class, () -> PageTableHelper.savePageToDB(page));
        // The failed save leaves the page object's id as it was.
        assertEquals(pageId, page.getId());
        assertEquals(3, PageTableHelper.getPagesPerBook(book.getId()).getPages().size());

        Collection<PageContent> contents = PageContentTableHelper.getPageContentsPerPage(pageId.intValue()).getPageContents();
        PageContent content = contents.iterator().next();
        content.setContent(null);
        assertThrows(SQLException.class, () -> PageContentTableHelper.saveContentToDB(content));
        // The failed content save neither adds nor removes rows for the page.
        assertEquals(contents.size(), PageContentTableHelper.getPageContentsPerPage(pageId.intValue()).getPageContents().size());

        MyStuff note = new MyStuff();
        note.setType(1);
        note.setBookId(book.getId());
        note.setNote("Kept");
        // The first save stores the note; the second, with a null note, is refused, and listing
        // type 1 still returns the note "Kept".
        MyStuffTableHelper.saveMyStuffToDB(note);
        note.setNote(null);
        assertThrows(SQLException.class, () -> MyStuffTableHelper.saveMyStuffToDB(note));
        assertEquals("Kept", MyStuffTableHelper.getMyStuffs(1).get(0).getNote());
    }
}
