/*
 * Stores and reads book pages in the pages SQLite table, one row per (bookId, pageNumber).
 * createPageTable fills the shared static sqlDB and must run before any save, delete or query. A
 * save replaces a row by deleting it at its rowid and inserting it again with the same rowid.
 * Lookups return a rowid for a filename, or all pages of a book as a PageList built row by row
 * from a cursor.
 */
package org.brilerix.one2one;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

public class PageTableHelper {
	
	private static String tableName = "pages";

	private static final String[] indexSqls = new String[] {
		"CREATE INDEX page_index ON " + tableName + " (bookId, filename)"
		};

	/**
	 * Null until createPageTable runs; every other method checks it first.
	 */
	private static SQLiteDatabase sqlDB;
	private static PageTableHelper tableHelper;
	private static Context mContext = null;

	private PageTableHelper (Context context) {
		mContext = context;
	}

	/**
	 * Returns one shared instance and keeps only the context from the first call.
	 */
	public static PageTableHelper instanceOf(Context context) {

		if (tableHelper == null) {
			tableHelper = new PageTableHelper(context);
		}

		return tableHelper;
	}

	public static void createPageTable (){
		sqlDB = DatabaseHelper.getDatabase();
		String sqlTableCreator = "CREATE TABLE " + tableName + " ("
				+ "bookId INTEGER NOT NULL, "
				+ "pageNumber INTEGER NOT NULL, "
				+ "filename TEXT NOT NULL, "
				+ "headerPrefix TEXT, "
				+ "headerTitle TEXT, "
				+ "title TEXT NOT NULL, "
				+ "chapter TEXT, "
				+ "PRIMARY KEY (bookId, pageNumber))";
		DatabaseHelper.createTable(sqlDB, tableName, 1, sqlTableCreator, indexSqls);
	}

	protected static void createPage(Page page) throws SQLException {
		if (sqlDB == null) {
			throw new SQLException("no database");
		}

		ContentValues values = new ContentValues();
		// An id of 0 means the page is not yet stored, so rowid is omitted and SQLite assigns one.
		// Any other id is reused, so the page keeps its rowid across saves.
		if (page.getId() != 0){
			values.put("rowid", page.getId());
		}
		values.put("bookId", page.getBookId());
		values.put("pageNumber", page.getPageNumber());
		values.put("filename", page.getFilename());
		values.put("headerPrefix", page.getHeaderPrefix());
		values.put("headerTitle", page.getHeaderTitle());
		values.put("title", page.getTitle());
		values.put("chapter", page.getChapter());

		try{
			// insertOrThrow gives the new rowid and throws on failure. The value is written back so
			// a later save can find and replace this row.
			long rowId = sqlDB.insertOrThrow(tableName, null, values);
			page.setId(rowId);
		}
		catch (SQLException ex) {
			throw new SQLException("caught unexpected SQLException");
		}
	}	

	protected static void deletePage(Page page) throws SQLException {
		if (sqlDB == null) {
			throw new SQLException("no database");
		}

		try{
			sqlDB.delete(tableName, "rowid=?", new String[] {page.getId().toString()});
		}
		catch (SQLException ex) {
			throw new SQLException("caught unexpected SQLException");
		}
	}	

	/**
	 * Delete then insert: a page with id 12 is removed at rowid 12 and reinserted at rowid 12,
	 * while a page with id 0 is only inserted. Without the delete, the insert would meet the
	 * existing rowid and (bookId, pageNumber) key.
	 */
	protected static void savePageToDB(Page page) throws SQLException {
		if (sqlDB == null) {
			throw new SQLException("no database");
		}
		// One transaction, so a failed insert keeps the old row.
		sqlDB.beginTransaction();
		try{
			if (page.getId() != 0){
				deletePage(page);
			}
			createPage(page);
			sqlDB.setTransactionSuccessful();
		}
		catch (SQLException ex) {
			throw new SQLException("caught unexpected SQLException");
		}
		finally {
			sqlDB.endTransaction();
		}
	}	

	/**
	 * Returns the rowid of the first page whose filename equals fileName. It returns 0 when none
	 * matches, the same 0 that marks unsaved pages.
	 */
	public static Long getPageByFilename(String fileName) throws SQLException {

		Long rowId = 0L;

		DatabaseHelper.getContext();

		try {
			if (sqlDB == null) {
				throw new SQLException("no database");
			}

			Cursor cursor = sqlDB.query(
					tableName, 
					new String[] {"rowid"},                                 
					"filename=?",
					new String[] {fileName},
					null,
					null,
					null);

			cursor.moveToFirst();

			int idxPrimaryKey = cursor.getColumnIndex("rowid");

			int rowsRead = cursor.getCount();
			// The column is read only when a row exists, because an empty cursor has no current
			// row after moveToFirst.
			if (rowsRead > 0) rowId = cursor.getLong(idxPrimaryKey);

			cursor.close();

			Log.d("Misc", "read " +rowsRead + " rows from the " + tableName + " database");

		} catch (NullPointerException ne) {
		} catch (SQLiteException se) {
		}

		// A NullPointerException or SQLiteException above leaves rowId at 0.
		return rowId;
	}

	/**
	 * Builds a PageList with every page of one book. There is no ORDER BY, so page order is
	 * whatever SQLite returns.
	 */
	public static PageList getPagesPerBook(Long bookId) throws SQLException {

		PageList result = new PageList();

		DatabaseHelper.getContext();

		try {
			if (sqlDB == null) {
				throw new SQLException("no database");
			}

			Cursor cursor = sqlDB.query(
					tableName, 
					new String[] {"rowid", "bookId", "pageNumber", "filename", "headerPrefix", "headerTitle", "title", "chapter"},                                 
					"bookId=?",
					new String[] {String.valueOf(bookId)},
					null,
					null,
					null);

			cursor.moveToFirst();

			int idxPrimaryKey = cursor.getColumnIndex("rowid");
			int idxBookId = cursor.getColumnIndex("bookId");
			int idxPageNumber = cursor.getColumnIndex("pageNumber");
			int idxFileName = cursor.getColumnIndex("filename");
			int idxHeaderPrefix = cursor.getColumnIndex("headerPrefix");
			int idxHeaderTitle = cursor.getColumnIndex("headerTitle");
			int idxTitle = cursor.getColumnIndex("title");
			int idxChapter = cursor.getColumnIndex("chapter");

			int rowsRead = cursor.getCount();
			// The loop is driven by the row count, with moveToNext after each row, so an empty
			// result gives zero passes.
			for (int i=0;i<rowsRead;++i){
				Page page = new Page();
				page.setId(cursor.getLong(idxPrimaryKey));
				page.setBookId(cursor.getLong(idxBookId));
				page.setPageNumber(cursor.getInt(idxPageNumber));
				page.setFilename(cursor.getString(idxFileName));
				page.setHeaderPrefix(cursor.getString(idxHeaderPrefix));
				page.setHeaderTitle(cursor.getString(idxHeaderTitle));
				page.setTitle(cursor.getString(idxTitle));
				page.setChapter(cursor.getString(idxChapter));

				cursor.moveToNext();
				result.getPages().add(page);
			}

			cursor.close();

			Log.d("Misc", "read " +rowsRead + " rows from the " + tableName + " database");

		} catch (NullPointerException ne) {
		} catch (SQLiteException se) {
		}

		return result;
	}

	/**
	 * Reads from book_contents instead, matching filenames that start with fileName through LIKE
	 * with a trailing %. It groups by filename, so each distinct file yields one row.
	 */
	public static PageList getPagesPerBook_(String fileName) throws SQLException {

		PageList result = new PageList();

		DatabaseHelper.getContext();

		try {
			if (sqlDB == null) {
				throw new SQLException("no database");
			}

			Cursor cursor = sqlDB.query(
					"book_contents", 
					new String[] {"rowid", "filename", "title", "chapter"},                                 
					"filename LIKE ?",
					new String[] {fileName + "%"},
					"filename",
					null,
					null);

			cursor.moveToFirst();

			int idxPrimaryKey = cursor.getColumnIndex("rowid");
			int idxBookId = cursor.getColumnIndex("bookId");
			int idxFileName = cursor.getColumnIndex("filename");
			int idxTitle = cursor.getColumnIndex("title");
			int idxChapter = cursor.getColumnIndex("chapter");

			int rowsRead = cursor.getCount();
			for (int i=0;i<rowsRead;++i){
				Page page = new Page();
				page.setId(cursor.getLong(idxPrimaryKey));
				page.setBookId(cursor.getLong(idxBookId));
				page.setFilename(cursor.getString(idxFileName));
				page.setTitle(cursor.getString(idxTitle));
				page.setChapter(cursor.getString(idxChapter));

				cursor.moveToNext();
				result.getPages().add(page);
			}

			cursor.close();

			Log.d("Misc", "read " +rowsRead + " rows from the " + tableName + " database");

		} catch (NullPointerException ne) {
		} catch (SQLiteException se) {
		}

		return result;
	}
}
