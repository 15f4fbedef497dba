package org.brilerix.one2one;

import android.app.Application;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.preference.PreferenceManager;
import android.util.Log;

/**
 * Application object: it sets up preferences, book data and every database table before any
 * activity runs.
 */
public class One2OneApp extends Application {

    // Application object attributes
    private Settings settings;
    private BookHelper bookHelper = null;
    private Session activeSession;
    private SharedPreferences sharedPreferences;

    @Override
    public void onCreate() {

        // Get the Shared Preferences for this application
        PreferenceManager.setDefaultValues( this, R.xml.preferences, false );

        bookHelper = BookHelper.getInstance();

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences( this );

        this.settings = Settings.getInstance(this);

        // The DatabaseHelper must exist before the table helpers, since each one fetches its
        // database from it.
        DatabaseHelper.instanceOf( this );
        BookTableHelper.createBookTable();
        PageTableHelper.createPageTable();
        PageContentTableHelper.createPageContentTable();
        SessionTableHelper.createSessionTable();
        // This sets MyStuffTableHelper's static database handle; without it every MyStuff query
        // fails.
        MyStuffTableHelper.createMyStuffTable();

        this.activeSession = null;
        super.onCreate();
    }

    public void populateTables() {
        Long startTS = System.currentTimeMillis();
        BookList bookList = BookUtility.getBooksJson( this );
        if (bookList != null) {
            for (Book bookFromUpdates : bookList.getBooks()) {
                Book bookFromDB = BookTableHelper.getBookByKey(bookFromUpdates.getKey());
                if (bookFromDB != null) {
                    // A stored book is replaced only when the update carries a higher version. It
                    // keeps its database id, so existing rows still point to it; its old pages and
                    // their contents give way to the new ones.
                    if (bookFromUpdates.getVersion() > bookFromDB.getVersion()) {
                        bookFromUpdates.setId(bookFromDB.getId());
                        for (Page page : PageTableHelper.getPagesPerBook(bookFromDB.getId()).getPages()) {
                            for (PageContent pc : PageContentTableHelper.getPageContentsPerPage(page.getId().intValue()).getPageContents()) {
                                PageContentTableHelper.deleteContent(pc);
                            }
                            PageTableHelper.deletePage(page);
                        }
                        BookTableHelper.saveBookToDB(bookFromUpdates);
                        BookUtility.parsePageContentsFromJson(this, bookFromUpdates);
                    }
                }
                else {
                    BookTableHelper.createBook(bookFromUpdates);
                    BookUtility.parsePageContentsFromJson(this, bookFromUpdates);
                }
            }

        }
        Log.d("one2one", "Loading of books: " + (System.currentTimeMillis() - startTS));
        // The in-memory books are reloaded after the table updates, so BookHelper sees the new
        // data.
        bookHelper.loadBooks();
    }

    // Application object getters
    public BookHelper getBookHelper() {
        return bookHelper;
    }

    public Settings getSettings() {
        return this.settings;
    }

    public Session getActiveSession() {
        return activeSession;
    }

    // Application object setters

    public void setActiveSession( Session session ) {
        // This throws NullPointerException on a null session, because of the getId call below.
        activeSession = session;
        SharedPreferences.Editor editor = this.sharedPreferences.edit();
        editor.putLong("activeSession", activeSession.getId());
        editor.commit();
    }

    // Updates the active session's book and page and saves it to the database
    public Session updateActiveSession( Long bookId, int pageNumber ) {
        // With no active session this does nothing and returns null.
        if (activeSession != null) {
            activeSession.setBookId( bookId );
            activeSession.setPageNumber( pageNumber );
            try {
                SessionTableHelper.saveSessionToDB( activeSession );
            } catch (SQLException e) {
                // A session of the same name in that book keeps this one's stored row as it was.
                Log.e("One2One", e.toString());
            }
        }
        return activeSession;
    }

}
