/*
 * Runs the book conversion utilities against the app's database under Robolectric. A text source
 * is turned into a page list JSON file in the cache directory, and that file is read back into
 * stored pages and content rows. The other tests check that a PageContent without a page id
 * survives a parcel, and that loading the books file logs one title per book under the tag
 * "one2one".
 */
package org.brilerix.one2one;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;
import android.os.Parcel;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** The text source converter and the books file log. */
public class BookUtilityTest extends AppTestBase {

    /**
     * Flattens a page's content rows into "aid,cssclass,content;" pieces, so one assert checks
     * ids, classes, text and order together.
     */
    private static String contents(Page page) {
        StringBuilder text = new StringBuilder();
        for (PageContent pc : PageContentTableHelper.getPageContentsPerPage(page.getId().intValue()).getPageContents()) {
            text.append(pc.getAid()).append(',').append(pc.getCssclass()).append(',').append(pc.getContent()).append(';');
        }
        return text.toString();
    }

    @Test
    public void textSourceIsConvertedToPageListJsonThatReadsBack() throws Exception {
        Book book = new Book("trip", "A Trip", 1, "books/trip.txt");
        book.setId(7L);
        BookUtility.parsePageContentsFromText(app, book);
        final File cache = app.getCacheDir();
        assertTrue(new File(cache, "trip.json").isFile());

        book.setUrl("trip.json");
        // This wrapper hands the JSON reader a class loader whose only source is the cache
        // directory and which has no parent. The url "trip.json" can therefore only resolve to the
        // file just written.
        BookUtility.parsePageContentsFromJson(new ContextWrapper(app) {
            @Override
            public ClassLoader getClassLoader() {
                try {
                    return new URLClassLoader(new URL[] {cache.toURI().toURL()}, null);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }, book);

        // The id 7 set on the book above is what ties the stored pages to this query.
        ArrayList<Page> pages = new ArrayList<Page>(PageTableHelper.getPagesPerBook(7L).getPages());
        assertEquals(2, pages.size());
        assertEquals(1, pages.get(0).getPageNumber());
        assertEquals("a01", pages.get(0).getFilename());
        assertEquals("Arrival", pages.get(0).getTitle());
        assertEquals("a1,text,We arrive at noon.;a2,note,The bus is late.;", contents(pages.get(0)));
        assertEquals(2, pages.get(1).getPageNumber());
        assertEquals("Departure", pages.get(1).getTitle());
        assertEquals("2", pages.get(1).getChapter());
        assertEquals("b1,text,We leave at dusk.;", contents(pages.get(1)));
    }

    @Test
    public void contentWithoutPageIdComesBackFromAParcel() {
        Parcel parcel = Parcel.obtain();
        new PageContent().writeToParcel(parcel, 0);
        // Rewinding to the start lets createFromParcel read what was just written.
        parcel.setDataPosition(0);
        assertNull(PageContent.CREATOR.createFromParcel(parcel).getPageId());
    }

    @Test
    public void booksFileIsLoggedByTitle() {
        BookUtility.putBookContentFromJson(app, "assets/books.json");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("one2one");
        // There is one log line per book, in the order the books appear in the file.
        assertEquals(2, logs.size());
        assertEquals("First Steps", logs.get(0).msg);
        assertEquals("Quiet Hours", logs.get(1).msg);
    }
}
