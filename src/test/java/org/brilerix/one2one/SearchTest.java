/*
 * Tests search within the open book along two paths: from the reader's menu through a text dialog
 * into the results list, and directly through PageContentTableHelper.getContents, which builds the
 * snippets. Starting the reader first is what loads the books that the searches run against. The
 * list path checks the number of hits, each row's page title, the bold span around the match, and
 * that tapping a row opens that page in a new reader. The direct path checks the snippet length
 * and ellipsis rules and the page number of each hit.
 */
package org.brilerix.one2one;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Search the open book. */
public class SearchTest extends AppTestBase {

    @Test
    public void searchFromReaderListsHitsAndOpensPage() {
        MainActivity reader = startReader();
        shadowOf(reader).clickMenuItem(R.id.action_search);
        // The query is typed into the dialog the menu item opens, and confirming it starts the
        // search screen.
        answerTextDialog("light");
        SearchActivity search = next(reader, SearchActivity.class);

        ListView list = (ListView) search.findViewById(R.id.listView);
        // "light" matches page 1 ("light") and page 3 ("Light"), so matching ignores case.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Evening", ((TextView) row.findViewById(R.id.text_book_title)).getText().toString());
        Spanned snippet = (Spanned) ((TextView) row.findViewById(R.id.text_book_content)).getText();
        // The bold span covers the word as it is written on the page, "Light", not as it was
        // typed.
        StyleSpan bold = snippet.getSpans(0, snippet.length(), StyleSpan.class)[0];
        assertEquals("Light", snippet.subSequence(snippet.getSpanStart(bold), snippet.getSpanEnd(bold)).toString());

        clickRow(list, 1);
        MainActivity opened = next(search, MainActivity.class);
        assertEquals("Evening", opened.getSupportActionBar().getSubtitle());
        assertTrue(pageHtml(opened).contains("sit together by the lamp"));
    }

    @Test
    public void queryWithNoHitGivesEmptyList() {
        startReader();
        // % and _ match only themselves
        for (String query : new String[] {"zebra", "li_ht", "%"}) {
            Intent intent = new Intent(app, SearchActivity.class).putExtra("query", query);
            SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
            // The query doubles as the failure message, so a failure shows which query found hits.
            assertEquals(query, 0, ((ListView) search.findViewById(R.id.listView)).getAdapter().getCount());
        }
    }

    @Test
    public void snippetKeepsSixtyBeforeAndTwentyAfterTheMatchInItsOwnCase() {
        startReader();
        Long steps = app.getBookHelper().getBookByKey("steps").getId();
        ArrayList<SearchResultContent> hits = PageContentTableHelper.getContents("light", steps);
        // Page 1 example: "The day begins with a little " is 29 characters, under the 60 allowed,
        // so there is no leading ellipsis; " at the window and a" is exactly 20 characters, then
        // "...".
        assertEquals("The day begins with a little <b>light</b> at the window and a...", hits.get(0).getContent());
        assertEquals(1, hits.get(0).getPageNumber());
        // Here the match is far into the page, so exactly 60 characters are kept before it and 20
        // after, with "..." at both ends.
        assertEquals("...of a long and busy day we sit together by the lamp, and its <b>Light</b> falls on the open p...",
                hits.get(1).getContent());
        assertEquals(3, hits.get(1).getPageNumber());
        // When the matched text is the whole content, no ellipsis is added and only the bold tags
        // wrap it.
        assertEquals("<b>Evening</b>", PageContentTableHelper.getContents("evening", steps).get(0).getContent());
    }
}
