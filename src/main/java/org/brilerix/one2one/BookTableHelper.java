/*
 * Stores books in the SQLite table books through static methods that share one database handle.
 * createBookTable must run first: it takes the handle from DatabaseHelper and creates the table,
 * and every later call throws SQLException while the handle is null. Each book's id is the row's
 * implicit SQLite rowid, which createBook writes back into the Book and saveBookToDB reuses. An id
 * of 0 therefore marks a book that has not been stored yet. Reads map cursor rows back into new
 * Book objects.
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

public class BookTableHelper {
	private static final String tableName = "books";
	private static BookTableHelper tableHelper;

	private static SQLiteDatabase sqlDB;

	/**
	 * Set only by the first instanceOf call; contexts passed in later are ignored.
	 */
	private static Context mContext = null;

	private static final String[] indexSqls = {
		"CREATE INDEX book_index ON "+tableName+" (key)"
	};

	private BookTableHelper(Context context) {
		mContext = context;
	}

	public static BookTableHelper instanceOf(Context context) {
		if(tableHelper == null) tableHelper = new BookTableHelper(context);

		return tableHelper;
	}

	public static void createBookTable() {
		sqlDB = DatabaseHelper.getDatabase();

        // The key and version pair is unique, so one key can be stored at several versions. The
        // table keeps SQLite's implicit rowid, which the other methods use as the book id.
        String createSql = "CREATE TABLE "+tableName+" (key TEXT NOT NULL, " +
                                               "title TEXT NOT NULL, " +
                                               "version INTEGER NOT NULL, " +
                                               "url TEXT NOT NULL, " +
                                               "PRIMARY KEY (key, version))";
		DatabaseHelper.createTable(sqlDB, tableName, 1, createSql, indexSqls);
	}

    protected static void createBook(final Book b) throws SQLException {
        Long rowid = 0L;
        if(sqlDB == null) {
            throw new SQLException("no database");
        }
        ContentValues values = new ContentValues();
        // Writing rowid explicitly keeps an existing book's id when it is reinserted; with an id
        // of 0 the column is left out and SQLite picks a new rowid.
        if(b.getId() != 0L) values.put("rowid", b.getId());
        values.put("key",  b.getKey());
        values.put("title",  b.getTitle());
        values.put("version",  b.getVersion());
        values.put("url",  b.getUrl());
        try{
            // insertOrThrow throws on failure, so the book's id is set only from a stored row.
            rowid = sqlDB.insertOrThrow(tableName, null, values);
            b.setId(rowid);
            Log.d("Misc", "inserted 1 row to the books database");
        }catch(SQLException e){
            throw new SQLException("caught unexpected SQLException");
        }
    }



    protected static void deleteBook(final Book b) throws SQLException {
        if(sqlDB == null) {
            throw new SQLException("no database");
        }
        try{
            sqlDB.delete(tableName, "rowid=?", new String[]{b.getId().toString()});
        }catch(SQLException e){
            throw new SQLException("caught unexpected SQLException");
        }
    }

    protected static void saveBookToDB(final Book b) throws SQLException {
        if(sqlDB == null) {
            throw new SQLException("no database");
        }
        sqlDB.beginTransaction();
        try{
            // Saving is delete and then reinsert, under the same rowid, rather than an UPDATE, in
            // one transaction, so a failed insert keeps the old row.
            if(b.getId() != 0L) deleteBook(b);
            createBook(b);
            // Reached only when both steps succeeded; endTransaction in the finally block commits
            // in that case and rolls back otherwise.
            sqlDB.setTransactionSuccessful();
        }catch(SQLException e){
            throw new SQLException("caught unexpected SQLException");
        }finally{
            sqlDB.endTransaction();
        }
    }

	public static ArrayList<Book> getAllBooks() throws SQLException{
		ArrayList<Book> books = new ArrayList<Book>();
        DatabaseHelper.getContext();
		try {
			// A missing handle raises SQLException, which neither catch below handles, so it
			// reaches the caller. SQLiteException or NullPointerException during the read are
			// swallowed, and whatever books were read so far are returned.
			if(sqlDB == null) {
				throw new SQLException("no database");
			}
			Cursor rows = sqlDB.query(tableName, new String[] { "rowid", "key", "title",
                                       "version","url" }, null, null, null, null, null);
			rows.moveToFirst();
			int idxPrimaryKey = rows.getColumnIndex("rowid");
			int idxKey = rows.getColumnIndex("key");
			int idxTitle = rows.getColumnIndex("title");
			int idxVersion = rows.getColumnIndex("version");
			int idxUrl = rows.getColumnIndex("url");
			int rowCount = rows.getCount();
			// The cursor is walked by row count after moveToFirst, reading each row before
			// stepping to the next; an empty table gives an empty list.
			for(int i=0; i < rowCount; i++) {
				Book b = new Book();
				b.setId(rows.getLong(idxPrimaryKey));
				b.setKey(rows.getString(idxKey));
				b.setTitle(rows.getString(idxTitle));
				b.setVersion(rows.getInt(idxVersion));
				b.setUrl(rows.getString(idxUrl));
				rows.moveToNext();
				books.add(b);
			}
			rows.close();
			Log.d("Misc", "read " + rowCount + " rows from the books database");
		} catch (NullPointerException ne) {
		} catch (SQLiteException se) {
		}

		return books;
	}

	public static Book getBookByKey(String key) throws SQLException {
        Book book = null;
		DatabaseHelper.getContext();
		try {
			if(sqlDB == null) {
				throw new SQLException("no database");
			}
			Cursor rows = sqlDB.query(tableName, new String[] { "rowid", "key", "title",
                                                                      "version","url" }, "key=?", new String[] { key }, null, null, null);
			rows.moveToFirst();
			int idxPrimaryKey = rows.getColumnIndex("rowid");
			int idxKey = rows.getColumnIndex("key");
			int idxTitle = rows.getColumnIndex("title");
			int idxVersion = rows.getColumnIndex("version");
			int idxUrl = rows.getColumnIndex("url");
			int rowCount = rows.getCount();
			// When several versions share the key, only the first row the query yields is
			// returned; with no rows the result stays null.
			if(rowCount > 0) {
                book = new Book();
				book.setId(rows.getLong(idxPrimaryKey));
				book.setKey(rows.getString(idxKey));
				book.setTitle(rows.getString(idxTitle));
				book.setVersion(rows.getInt(idxVersion));
                book.setUrl(rows.getString(idxUrl));
                rows.moveToNext();
			}
			rows.close();
			Log.d("Misc", "read " + rowCount + " rows from the books database");
		} catch (NullPointerException ne) {
		} catch (SQLiteException se) {
		}

		return book;
	}

}
