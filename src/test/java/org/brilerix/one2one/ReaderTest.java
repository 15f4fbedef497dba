/*
 * Drives the reader and its neighbouring screens through Robolectric: paging, the contents dialog,
 * intent extras that pick a book and page, the books list, settings, and the about page. Each test
 * begins with startReader and judges the result mostly by searching the generated page HTML for
 * known text. The three page constants are the opening words of the three pages of the first book,
 * so "contains PAGE_n" means page n is showing. Book lookups go through the application's shared
 * book helper, which also reports the active book's current page.
 */
package org.brilerix.one2one;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Reading, settings, choosing a book and the help pages. */
public class ReaderTest extends AppTestBase {

    private static final String PAGE_1 = "a little light at the window";
    private static final String PAGE_2 = "Two friends walk to the river";
    private static final String PAGE_3 = "sit together by the lamp";

    /**
     * Goes through the Robolectric shadow, so the activity's own menu handling runs as if the user
     * had tapped the item.
     */
    private void click(MainActivity reader, int itemId) {
        shadowOf(reader).clickMenuItem(itemId);
    }

    @Test
    public void nextAndPreviousStayWithinTheBook() {
        MainActivity reader = startReader();
        // On page 1, Previous must leave the page unchanged, which makes page 1 the lower bound.
        click(reader, R.id.action_prev);
        assertTrue(pageHtml(reader).contains(PAGE_1));
        click(reader, R.id.action_next);
        assertTrue(pageHtml(reader).contains(PAGE_2));
        assertEquals("The Walk", reader.getSupportActionBar().getSubtitle());
        // Page 2 plus two Next taps would be page 4; the book has three pages, so the reader must
        // stop at page 3.
        click(reader, R.id.action_next);
        click(reader, R.id.action_next);
        assertTrue(pageHtml(reader).contains(PAGE_3));
        // Checks the model as well as the HTML, so the page number itself was clamped at 3.
        assertEquals(3, app.getBookHelper().getActiveBook().getCurrentPageNumber());
        click(reader, R.id.action_prev);
        assertTrue(pageHtml(reader).contains(PAGE_2));
    }

    @Test
    public void contentsChecksCurrentPageAndTitleRowLeadsToFirstPage() {
        MainActivity reader = startReader();
        click(reader, R.id.action_next);
        click(reader, R.id.action_contents);
        AlertDialog contents = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] rows = shadowOf(contents).getItems();
        // Row 0 is the bracketed book title and each later row is "number title", so row index
        // equals page number.
        assertEquals("[ First Steps ]", rows[0].toString());
        assertEquals("3 Evening", rows[3].toString());
        // After one Next the reader is on page 2, and the checked row is 2 because the title row
        // takes index 0.
        assertEquals(2, contents.getListView().getCheckedItemPosition());

        shadowOf(contents).clickOnItem(3);
        assertTrue(pageHtml(reader).contains(PAGE_3));

        click(reader, R.id.action_contents);
        // The title row opens page 1, not a separate title page.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertTrue(pageHtml(reader).contains(PAGE_1));
    }

    @Test
    public void extrasChooseBookAndPage() {
        startReader();
        Long hours = app.getBookHelper().getBookByKey("hours").getId();
        // Both extras are read when the activity is built, so this second activity opens on page 2
        // of "Quiet Hours" regardless of the first reader's position.
        Intent intent = new Intent(app, MainActivity.class).putExtra("bookId", hours).putExtra("pageNumber", 2);
        MainActivity reader = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals("Quiet Hours", reader.getSupportActionBar().getTitle());
        assertEquals("Letters", reader.getSupportActionBar().getSubtitle());
        assertTrue(pageHtml(reader).contains("Write a short letter"));
    }

    @Test
    public void bookChosenInBooksListOpens() {
        MainActivity reader = startReader();
        click(reader, R.id.action_versions);
        VersionsActivity versions = next(reader, VersionsActivity.class);
        ListView list = (ListView) versions.findViewById(R.id.listview_versions);
        // Position 1 holds the second book, which matches the order the book helper returns.
        assertEquals("Quiet Hours", list.getAdapter().getItem(1).toString());
        clickRow(list, 1);
        MainActivity opened = next(versions, MainActivity.class);
        assertTrue(pageHtml(opened).contains("listen to the rain"));
    }

    @Test
    public void settingsChangeTheDrawnPage() {
        MainActivity reader = startReader();
        String html = pageHtml(reader);
        // Defaults before any settings change: small Gill Sans in black, with the font loaded from
        // the app's fonts folder.
        assertTrue(html.contains("font-size:small;font-family:Gill Sans;color:#000000"));
        assertTrue(html.contains("src:url('fonts/GillSans.ttf')"));

        click(reader, R.id.action_settings);
        SettingsActivity settings = next(reader, SettingsActivity.class);
        ((ListPreference) settings.findPreference("fontSize")).setValue("large");
        ((ListPreference) settings.findPreference("fontType")).setValue("serif");
        ((CheckBoxPreference) settings.findPreference("nightMode")).setChecked(true);
        // Pausing and resuming the reader's controller makes it rebuild the page from the changed
        // settings; without it the HTML keeps the old style.
        readerController.pause().resume();

        // Night mode lightens the text to #EEEEEE and adds a dark #222222 background.
        assertTrue(pageHtml(reader).contains("font-size:large;font-family:serif;color:#EEEEEE;background:#222222"));
        assertEquals("large", app.getSettings().getFontSize());
    }

    @Test
    public void aboutShowsHelpPageAndSelectedText() throws Exception {
        MainActivity reader = startReader();
        click(reader, R.id.action_settings);
        SettingsActivity settings = next(reader, SettingsActivity.class);
        // The about screen is reached through the intent attached to the "about" preference rather
        // than by clicking it.
        Intent intent = settings.findPreference("about").getIntent();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();

        assertEquals("About", about.getSupportActionBar().getTitle());
        WebView webView = (WebView) about.findViewById(R.id.webview_about);
        assertEquals("file:///android_asset/Data/Help/about.html", shadowOf(webView).getLastLoadedUrl());
        assertNotNull(about.getAssets().open("Data/Help/about.html"));
        // The activity itself is registered as the page's script interface under "One2One", so
        // calling getSelectedText directly stands in for the page sending selected text.
        assertSame(about, shadowOf(webView).getJavascriptInterface("One2One"));
        about.getSelectedText("reading together");
        assertEquals("reading together", ShadowToast.getTextOfLatestToast());

        // The home button finishes the activity rather than starting another one.
        shadowOf(about).clickMenuItem(android.R.id.home);
        assertTrue(about.isFinishing());
    }
}
