/*
 * Stores and reads page content fragments in the page_contents SQLite table, and searches them for
 * a text item. The shared static sqlDB is set only by createPageContentTable, so that call must
 * come before any insert, delete or query; otherwise they raise "no database". A save is done as a
 * delete followed by an insert keyed by rowid. The read methods walk a cursor row by row into
 * PageContent or SearchResultContent objects. The search joins pages to their contents, filters by
 * book, and passes each hit through formatContent to build a short snippet with the match wrapped
 * in bold HTML tags.
 */
package org.brilerix.one2one;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.util.ArrayList;

public class PageContentTableHelper {
	
	/**
	 * The same name is used in the index statement and the create statement, so both point at one
	 * table.
	 */
	private static String tableName = "page_contents";

	/**
	 * Index over (pageId, aid), handed to DatabaseHelper.createTable together with the table
	 * statement.
	 */
	private static final String[] indexSqls = new String[] {
		"CREATE INDEX page_content_index ON " + tableName + " (pageId, aid)"
		};

	/**
	 * Shared by every method below and null until createPageContentTable runs.
	 */
	private static SQLiteDatabase sqlDB;
	private static PageContentTableHelper tableHelper;
	private static Context mContext = null;

	private PageContentTableHelper (Context context) {
		mContext = context;
	}

	/**
	 * Creates one shared helper on first use; later calls return that instance and their context
	 * argument is not stored. The static methods below do not need the instance.
	 */
	public static PageContentTableHelper instanceOf(Context context) {

		if (tableHelper == null) {
			tableHelper = new PageContentTableHelper(context);
		}

		return tableHelper;
	}

	public static void createPageContentTable (){
		// Fetches the database before creating the table, so every later method reaches it through
		// sqlDB.
		sqlDB = DatabaseHelper.getDatabase();
		String sqlTableCreator = "CREATE TABLE " + tableName + " ("
				+ "pageId INTEGER NOT NULL, "
				+ "aid TEXT, "
				+ "cssclass TEXT, "
				+ "content TEXT NOT NULL, "
				+ "PRIMARY KEY (pageId, aid))";		
		DatabaseHelper.createTable(sqlDB, tableName, 1, sqlTableCreator, indexSqls);
	}

	protected static void createContent(PageContent content) throws SQLException {
		if (sqlDB == null) {
			throw new SQLException("no database");
		}

		ContentValues values = new ContentValues();
		// An id of 0 marks a content that is not yet stored, so rowid is left out and SQLite picks
		// one. Any other id is reused, so a re-saved row keeps its rowid.
		if (content.getId() != 0){
			values.put("rowid", content.getId());
		}
		values.put("pageId", content.getPageId());
		values.put("aid", content.getAid());
		values.put("cssclass", content.getCssclass());
		values.put("content", content.getContent());

		try{
			// insertOrThrow returns the new rowid, or throws on failure, and the rowid is written
			// back into the object.
			long rowId = sqlDB.insertOrThrow(tableName, null, values);
			content.setId(rowId);
		}
		catch (SQLException ex) {
			throw new SQLException("caught unexpected SQLException");
		}
	}	

	protected static void deleteContent(PageContent content) throws SQLException {
		if (sqlDB == null) {
			throw new SQLException("no database");
		}

		try{
			// Removes the row by rowid, not by the (pageId, aid) key.
			sqlDB.delete(tableName, "rowid=?", new String[] {content.getId().toString()});
		}
		catch (SQLException ex) {
			throw new SQLException("caught unexpected SQLException");
		}
	}	

	/**
	 * An update is a delete and a reinsert. For example, a content with id 7 is deleted at rowid 7
	 * and inserted again with rowid 7, while an id of 0 skips the delete and gets a fresh rowid.
	 * The delete must come first, or the insert would meet the rowid and (pageId, aid) key still
	 * in the table.
	 */
	protected static void saveContentToDB(PageContent content) throws SQLException {
		if (sqlDB == null) {
			throw new SQLException("no database");
		}
		// One transaction, so a failed insert keeps the old row.
		sqlDB.beginTransaction();
		try{
			if (content.getId() != 0) {
				deleteContent(content);
			}
			createContent(content);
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
	 * Returns every content row of the given book whose text contains item. The match uses LIKE
	 * with % on both sides, which in SQLite ignores case for ASCII letters; a % or _ in item is
	 * escaped, so it matches only itself. An empty list comes back when nothing matches.
	 */
	public static ArrayList<SearchResultContent> getContents(String item, Long bookId) throws SQLException {

		ArrayList<SearchResultContent> result = new ArrayList<SearchResultContent>();

		DatabaseHelper.getContext();

		try {
			if (sqlDB == null) {
				throw new SQLException("no database");
			}

			// The join ties pages.rowid to page_contents.pageid, so each hit carries its page
			// number and title. The WHERE on content drops pages that have no content rows.
			Cursor cursor = sqlDB.rawQuery("SELECT pc.rowid, pageId, pageNumber, title, aid, content "
					+ "FROM pages p LEFT OUTER JOIN page_contents pc ON p.rowid = pc.pageid "
					+ "WHERE content LIKE ? ESCAPE '\\' AND bookId = ?", new String[] {"%" + item.replaceAll("[\\\\%_]", "\\\\$0") + "%", String.valueOf(bookId)});

			cursor.moveToFirst();

			int idxPrimaryKey = cursor.getColumnIndex("rowid");
			int idxPageId = cursor.getColumnIndex("pageId");
			int idxPageNumber = cursor.getColumnIndex("pageNumber");
			int idxTitle = cursor.getColumnIndex("title");
			int idxAid = cursor.getColumnIndex("aid");
			int idxContent = cursor.getColumnIndex("content");

			int rowsRead = cursor.getCount();
			// The loop is driven by the row count after moveToFirst, so an empty cursor gives zero
			// passes and no row is read.
			for (int i=0;i<rowsRead;++i){
				SearchResultContent pageContent = new SearchResultContent();
				pageContent.setId(cursor.getLong(idxPrimaryKey));
				pageContent.setPageId(cursor.getLong(idxPageId));
				pageContent.setPageNumber(cursor.getInt(idxPageNumber));
				pageContent.setTitle(cursor.getString(idxTitle));
				pageContent.setAid(cursor.getString(idxAid));	
				pageContent.setContent(formatContent(cursor.getString(idxContent), item));

				cursor.moveToNext();
				result.add(pageContent);
			}

			cursor.close();

			Log.d("Misc", "read " +rowsRead + " rows from the page_contents database");

		} catch (NullPointerException ne) {
		} catch (SQLiteException se) {
		}

		// A NullPointerException or SQLiteException in the block above ends reading, and the rows
		// collected so far are returned.
		return result;
	}

	/**
	 * Builds a snippet around the first case-insensitive match: at most 60 characters before it,
	 * the match in its original casing inside b tags, then at most 20 characters after it. Each
	 * side that was cut gets "...". Example: in a 100-character text with a 5-character match at
	 * index 70, it keeps indices 10 to 69, bolds 70 to 74, keeps 75 to 94, and adds "..." at both
	 * ends.
	 */
	private static String formatContent(String content, String item) {
		String resultContent;
		int indexContent = content.toLowerCase().indexOf(item.toLowerCase());
		String matchPre = content.substring(0, indexContent);
		String matchData = content.substring(indexContent, item.length() + indexContent);
		String matchPost = content.substring(item.length() + indexContent);

		// keep at most 60 characters before the match
		int maxLengthBefore = 60;
		String ellipsisBefore = "";

		// The leading "..." is added only when text before the 60-character window was dropped.
		if (matchPre.length() > maxLengthBefore){
			ellipsisBefore = "...";
		}

		// add html sub-string to bold the match content
		resultContent = matchPre.subSequence((matchPre.length() - Math.min(matchPre.length(), maxLengthBefore)), matchPre.length())
				+ "<b>" + matchData + "</b>"
				+ matchPost.substring(0, Math.min(matchPost.length(), 20));

		return ellipsisBefore + resultContent + ((matchPost.length() > 20) ? "..." : "");
	}	


	/**
	 * Reads all content rows of one page in the order SQLite returns them, since no ORDER BY is
	 * given.
	 */
	public static PageContentList getPageContentsPerPage(int pageId) throws SQLException {

		PageContentList result = new PageContentList();

		DatabaseHelper.getContext();

		try {
			if (sqlDB == null) {
				throw new SQLException("no database");
			}

			Cursor cursor = sqlDB.query(
					tableName, 
					new String[] {"rowid", "pageId", "aid", "cssclass", "content"},                                 
					"pageId=?",
					new String[] {String.valueOf(pageId)},
					null,
					null,
					null);

			cursor.moveToFirst();

			int idxPrimaryKey = cursor.getColumnIndex("rowid");
			int idxPageId = cursor.getColumnIndex("pageId");
			int idxAid = cursor.getColumnIndex("aid");
			int idxCssClass = cursor.getColumnIndex("cssclass");
			int idxContent = cursor.getColumnIndex("content");

			int rowsRead = cursor.getCount();
			for (int i=0;i<rowsRead;++i){
				PageContent pageContent = new PageContent();
				pageContent.setId(cursor.getLong(idxPrimaryKey));
				pageContent.setPageId(cursor.getLong(idxPageId));
				pageContent.setAid(cursor.getString(idxAid));
				pageContent.setCssclass(cursor.getString(idxCssClass));
				pageContent.setContent(cursor.getString(idxContent));

				cursor.moveToNext();
				result.getPageContents().add(pageContent);
			}

			cursor.close();

			Log.d("Misc", "read " +rowsRead + " rows from the " + tableName + " database");

		} catch (NullPointerException ne) {
		} catch (SQLiteException se) {
		}

		return result;
	}

	/**
	 * Uses the same reading loop on the book_contents table, selecting rows whose filename equals
	 * key. pageId is not selected, so it is never set on the returned objects.
	 */
	public static PageContentList getPageContentsPerPage_(String key) throws SQLException {

		PageContentList result = new PageContentList();

		DatabaseHelper.getContext();

		try {
			if (sqlDB == null) {
				throw new SQLException("no database");
			}

			Cursor cursor = sqlDB.query(
					"book_contents", 
					new String[] {"rowid", "aid", "cssclass", "content"},                                 
					"filename=?",
					new String[] {key},
					null,
					null,
					null);

			cursor.moveToFirst();

			int idxPrimaryKey = cursor.getColumnIndex("rowid");
			int idxAid = cursor.getColumnIndex("aid");
			int idxCssClass = cursor.getColumnIndex("cssclass");
			int idxContent = cursor.getColumnIndex("content");

			int rowsRead = cursor.getCount();
			for (int i=0;i<rowsRead;++i){
				PageContent pageContent = new PageContent();
				pageContent.setId(cursor.getLong(idxPrimaryKey));
				pageContent.setAid(cursor.getString(idxAid));
				pageContent.setCssclass(cursor.getString(idxCssClass));
				pageContent.setContent(cursor.getString(idxContent));

				cursor.moveToNext();
				result.getPageContents().add(pageContent);
			}

			cursor.close();

			Log.d("Misc", "read " +rowsRead + " rows from the book_contents database");

		} catch (NullPointerException ne) {
		} catch (SQLiteException se) {
		}

		return result;
	}
}
