/*
 * The reader. It shows the active book's current page as HTML in a WebView, styled by Settings,
 * and its menu moves through the book and reaches the other screens. The extras "bookId" and
 * "pageNumber" choose the book and page; "myStuff" opens that item's page with its note dialog
 * filled in. The page's script hands the selected text to getSelectedText.
 */
package org.brilerix.one2one;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;

/**
 * The active book lives in the shared BookHelper, not in this activity. Every MainActivity started
 * from another screen therefore reads and moves the same book, and this class only draws it and
 * records the session.
 */
public class MainActivity extends ActionBarActivity {

    private One2OneApp app;
    private BookHelper bookHelper;
    private WebView mWebView;
    /**
     * The JavaScript bridge calls getSelectedText on a WebView thread, while the menu reads the
     * field on the UI thread, hence volatile. It keeps the last selection and stays "" if nothing
     * was ever selected.
     */
    private volatile String selectedText = "";

    private interface TextHandler {
        void onText(String text);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        app = (One2OneApp) getApplicationContext();
        bookHelper = app.getBookHelper();

        mWebView = (WebView) findViewById(R.id.webview_main);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // This registers the bridge under the name One2One. Only methods annotated with
        // @JavascriptInterface, here getSelectedText, can be called from the page script.
        mWebView.addJavascriptInterface(this, "One2One");

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            MyStuff myStuff = extras.getParcelable("myStuff");
            if (myStuff != null) {
                // Copying the note's book and page into the extras lets the "bookId" and
                // "pageNumber" branches below handle an opened note and a plain page link the same
                // way.
                extras.putLong("bookId", myStuff.getBookId());
                extras.putInt("pageNumber", myStuff.getPageNumber());
            }
            if (extras.containsKey("bookId")) {
                // Without "bookId", the book already active in BookHelper stays in place.
                bookHelper.setActiveBook(bookHelper.getBookById(extras.getLong("bookId")));
            }
            Book book = bookHelper.getActiveBook();
            if (extras.containsKey("pageNumber")) {
                book.setCurrentPageNumber(extras.getInt("pageNumber"));
            }
            // The session is stored as soon as the reader opens on a chosen page. Moves within the
            // book store it again through pageChanged.
            app.updateActiveSession(book.getId(), book.getCurrentPageNumber());
            if (myStuff != null) {
                // The note dialog opens over the page that onResume draws right after.
                showNoteDialog(myStuff);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redrawn on every return, so changed settings show at once.
        displayPage();
    }

    private void displayPage() {
        Book book = bookHelper.getActiveBook();
        Settings settings = app.getSettings();
        getSupportActionBar().setTitle(book.getTitle());
        getSupportActionBar().setSubtitle(book.getCurrentPageHeader());

        // Only the value "night" gives light text on a dark background; any other value gives
        // black on white. The script reports every selection change to getSelectedText.
        StringBuilder html = new StringBuilder("<html><head><style>")
                .append("@font-face{font-family:'Gill Sans';src:url('fonts/GillSans.ttf')}")
                .append("body{font-size:").append(settings.getFontSize())
                .append(";font-family:").append(settings.getFontType())
                .append(settings.getNightMode().equals("night")
                        ? ";color:#EEEEEE;background:#222222}" : ";color:#000000;background:#FFFFFF}")
                .append("</style><script>document.addEventListener('selectionchange',function(){")
                .append("One2One.getSelectedText(window.getSelection().toString());});</script></head><body>");
        // Content rows are looked up by the page's database id, narrowed to int, not by its page
        // number.
        PageContentList contents =
                PageContentTableHelper.getPageContentsPerPage(book.getCurrentPage().getId().intValue());
        for (PageContent pc : contents.getPageContents()) {
            // Each content row becomes one paragraph whose class is the row's cssclass. The
            // content is appended as it is, so the WebView reads it as HTML.
            html.append("<p class=\"").append(pc.getCssclass()).append("\">").append(pc.getContent()).append("</p>");
        }
        html.append("</body></html>");
        // The asset base URL is what makes the relative url 'fonts/GillSans.ttf' in the style
        // resolve.
        mWebView.loadDataWithBaseURL("file:///android_asset/", html.toString(), "text/html", "utf-8", null);
    }

    private void pageChanged() {
        Book book = bookHelper.getActiveBook();
        app.updateActiveSession(book.getId(), book.getCurrentPageNumber());
        displayPage();
    }

    @JavascriptInterface
    public void getSelectedText(String text) {
        selectedText = text;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Book book = bookHelper.getActiveBook();
        switch (item.getItemId()) {
            case R.id.action_prev:
                // On the first or last page the button does nothing, but it still consumes the
                // click.
                if (!book.isStartOfBook()) {
                    // The book moves its own current page; pageChanged then stores the session and
                    // redraws from it.
                    book.getPrevPage();
                    pageChanged();
                }
                return true;
            case R.id.action_next:
                if (!book.isEndOfBook()) {
                    book.getNextPage();
                    pageChanged();
                }
                return true;
            case R.id.action_contents:
                showContents(book);
                return true;
            case R.id.action_search:
                showTextDialog(R.string.action_search, "", new TextHandler() {
                    public void onText(String text) {
                        startActivity(new Intent(MainActivity.this, SearchActivity.class).putExtra("query", text));
                    }
                });
                return true;
            case R.id.action_add_margin_note:
            case R.id.action_add_highlight:
                MyStuff myStuff = new MyStuff();
                // Type 1 means a margin note and 2 a highlight. showNoteDialog picks its title by
                // the same numbers.
                myStuff.setType(item.getItemId() == R.id.action_add_margin_note ? 1 : 2);
                // The selection is taken now, when the menu item is picked, not when the dialog is
                // confirmed.
                myStuff.setTheString(selectedText);
                showNoteDialog(myStuff);
                return true;
            case R.id.action_sessions:
                startActivity(new Intent(this, SessionTrackerActivity.class));
                return true;
            case R.id.action_mystuff:
                startActivity(new Intent(this, MyStuffActivity.class));
                return true;
            case R.id.action_versions:
                startActivity(new Intent(this, VersionsActivity.class));
                return true;
            case R.id.action_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void showContents(final Book book) {
        final TableOfContent toc = book.getTableOfContent(true);
        new AlertDialog.Builder(this)
                .setTitle(R.string.action_contents)
                .setSingleChoiceItems(toc.getPageTitles(), toc.getIndexOfPageNumber(book.getCurrentPageNumber()),
                        new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The book-title row has page number 0 and leads to the first page.
                        book.setCurrentPageNumber(Math.max(1, toc.getTocItem(which).getPageNumber()));
                        dialog.dismiss();
                        pageChanged();
                    }
                })
                .show();
    }

    /**
     * Saves the note typed for the item on the active book's current page; an item that was
     * stored before keeps its id.
     */
    private void showNoteDialog(final MyStuff myStuff) {
        // Any type other than 1 gets the highlight title.
        int title = (myStuff.getType() == 1) ? R.string.action_add_margin_note : R.string.action_add_highlight;
        showTextDialog(title, myStuff.getNote(), new TextHandler() {
            public void onText(String text) {
                Book book = bookHelper.getActiveBook();
                // The book and page are read when OK is pressed. A note opened from the list is
                // therefore stored against the page onCreate moved to, which is the note's own
                // page.
                myStuff.setBookId(book.getId());
                myStuff.setPageNumber(book.getCurrentPageNumber());
                myStuff.setNote(text);
                MyStuffTableHelper.saveMyStuffToDB(myStuff);
            }
        });
    }

    /**
     * Cancel has no listener, so it only closes the dialog and the handler is never called. OK
     * passes the text as typed, which may be empty.
     */
    private void showTextDialog(int title, String text, final TextHandler handler) {
        final EditText editText = new EditText(this);
        editText.setText(text);
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setView(editText)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        handler.onText(editText.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
