/*
 * Stores reading sessions in a SQLite table whose primary key is the pair (name, bookId), through
 * static methods that share one static database handle. createSessionTable must run first, because
 * it is the only place that sets that handle. Every other method throws SQLException("no
 * database") until then. Saving works as delete-then-insert by rowid, so a saved session keeps its
 * id. The two readers map cursor rows onto Session objects and quietly drop null-pointer and
 * SQLite errors.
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

public class SessionTableHelper {
	private static final String tableName = "sessions";
	/**
	 * Handed to DatabaseHelper.createTable together with the table DDL, so the index on (name,
	 * bookId) is built along with the table.
	 */
	private static final String[] indexSqls = {"CREATE INDEX session_cached_index ON sessions (name, bookId)"};
	/**
	 * Static, so the context from the first constructor call is shared by every caller.
	 */
	private static Context mContext = null;
	private static SessionTableHelper tableHelper;
	/**
	 * Null until createSessionTable assigns it; the write and read methods test it before any
	 * query.
	 */
	private static SQLiteDatabase sqlDB;

	private SessionTableHelper(Context context) {
		mContext = context;
	}
	
	/**
	 * Builds the instance only once, so a context passed on later calls is ignored.
	 */
	public static SessionTableHelper instanceOf(Context context) {
		if (tableHelper == null) {
			tableHelper = new SessionTableHelper(context);
		}
		return tableHelper;
	}

	public static void createSessionTable() {
		sqlDB = DatabaseHelper.getDatabase();
		// Because of the composite primary key, a second session with the same name in the same
		// book cannot be inserted.
		String sql = "CREATE TABLE " + tableName + " (name TEXT NOT NULL, contact TEXT, contactid INTEGER, details TEXT, bookId INTEGER NOT NULL, pageNumber INTEGER NOT NULL, PRIMARY KEY (name, bookId))";
		DatabaseHelper.createTable(sqlDB, tableName, 1, sql, indexSqls);
	}
	
	protected static void createSession(Session session) throws SQLException {
		if (sqlDB == null) {
			throw new SQLException("no database");
		}
		
		// Build values to be inserted
		ContentValues cv = new ContentValues();
		// An id of 0 marks a session that was never saved, and SQLite assigns it a new rowid. Any
		// other id is written back explicitly, so a resaved session keeps its rowid.
		if (session.getId() != 0) {
			cv.put("rowid", session.getId());
		}
		cv.put("name", session.getName());		
		cv.put("contact", session.getContact());
		cv.put("contactid", session.getContactId());
		cv.put("details", session.getDetails());
		cv.put("bookId", session.getBookId());
		cv.put("pageNumber", session.getPageNumber());
        
		try {
			// insertOrThrow throws on failure, so a duplicate (name, bookId) leaves the session's id
			// as it was.
			Long id = sqlDB.insertOrThrow(tableName, null, cv);
			session.setId(id);
			Log.d("Misc", "inserted 1 row to the sessions database");
		} catch (SQLException e) {
			throw new SQLException("caught unexpected SQLException");
		}		
	}
	
	protected static void deleteSession(Session session) throws SQLException {
		if (sqlDB == null) {
			throw new SQLException("no database");
		}
		// Matches on rowid only, not on the (name, bookId) key.
		try {
			// delete entry from table
			sqlDB.delete(tableName, "rowid=?", new String[] {session.getId().toString()});
		} catch (SQLException e) {
			throw new SQLException("caught unexpected SQLException");
		}
	}

	protected static void saveSessionToDB(Session session) throws SQLException {
		if (sqlDB == null) {
			throw new SQLException("no database");
		}
		// The delete and the insert share one transaction, so a failed insert keeps the old row.
		sqlDB.beginTransaction();
		try {
			// The old row is removed first so that the insert can reuse the same rowid. For
			// example, an edited session with id 5 loses row 5 and is then reinserted as row 5. A
			// new session with id 0 goes straight to insert.
			if (session.getId() != 0) deleteSession(session);
				
			createSession(session);
			sqlDB.setTransactionSuccessful();
		} catch (SQLException e1) {
			throw new SQLException("caught unexpected SQLException");
		} finally {
			sqlDB.endTransaction();
		}
	}

	public static ArrayList<Session> getSessions() throws SQLException {
		ArrayList<Session> sessions = new ArrayList<Session>();
		DatabaseHelper.getContext();
		
		// initialize row count
		int rows = 0;
		
		try {
			if (sqlDB == null) {
				throw new SQLException("no database");
			}
		
			// read sessions from the database
			Cursor results = sqlDB.query(
					tableName, 
					new String[] { "rowid", "name",  "contact", "contactid", "details", "bookId", "pageNumber"}, 
					null, null, null, null, null
			);
			// When the result is empty, getCount returns 0 and the loop below never reads this
			// unpositioned cursor.
			results.moveToFirst();
			int idxPrimaryKey = results.getColumnIndex("rowid");
			int idxName = results.getColumnIndex("name");
			int idxContact = results.getColumnIndex("contact");
			int idxContactId = results.getColumnIndex("contactid");
			int idxDetails = results.getColumnIndex("details");
			int idxBookId = results.getColumnIndex("bookId");
			int idxPageNumber = results.getColumnIndex("pageNumber");
		
			// now loop and assign the values
			rows = results.getCount();
			// Reads the current row and then advances, one step per row, in whatever order the
			// query returns, since it sets no ORDER BY.
			for (int i = 0; i < rows; i++) {
				Session session = new Session();
				
				session.setId(results.getLong(idxPrimaryKey));
				session.setName(results.getString(idxName));
				session.setContact(results.getString(idxContact));
				session.setContactId(results.getInt(idxContactId));
				session.setDetails(results.getString(idxDetails));
				session.setBookId(results.getLong(idxBookId));
				session.setPageNumber(results.getInt(idxPageNumber));
				results.moveToNext();
				
				sessions.add(session);
			}
			results.close();
			Log.d("Misc", "read " + rows + " rows from the sessions database");
		} catch (NullPointerException e) {
		} catch (SQLiteException e) {
		}
		
		// If a null-pointer or SQLite error is swallowed, this returns the sessions collected
		// before the failure, possibly none.
		return sessions;
	}
	
	/**
	 * Returns null when no row has this rowid, and also when a null-pointer or SQLite error is
	 * swallowed.
	 */
	public static Session getSessionById(Long id) throws SQLException {
		Session session = null;
		DatabaseHelper.getContext();
		
		// initialize row count
		int rows = 0;
		
		try {
			if (sqlDB == null) {
				throw new SQLException("no database");
			}
		
			// read the session from the database
			Cursor results = sqlDB.query(
					tableName, 
					new String[] { "rowid", "name",  "contact", "contactid", "details", "bookId", "pageNumber"}, 
					"rowid=?", new String[] { String.valueOf(id) }, null, null, null
			);
			results.moveToFirst();
			int idxPrimaryKey = results.getColumnIndex("rowid");
			int idxName = results.getColumnIndex("name");
			int idxContact = results.getColumnIndex("contact");
			int idxContactId = results.getColumnIndex("contactid");
			int idxDetails = results.getColumnIndex("details");
			int idxBookId = results.getColumnIndex("bookId");
			int idxPageNumber = results.getColumnIndex("pageNumber");
		
			// assign the values
			rows = results.getCount();
			// Only the first matching row is read, since rowid is unique.
			if (rows > 0) {
				session = new Session();
				session.setId(results.getLong(idxPrimaryKey));
				session.setName(results.getString(idxName));
				session.setContact(results.getString(idxContact));
				session.setContactId(results.getInt(idxContactId));
				session.setDetails(results.getString(idxDetails));
				session.setBookId(results.getLong(idxBookId));
				session.setPageNumber(results.getInt(idxPageNumber));
			}
			results.close();
			Log.d("Misc", "read " + rows + " rows from the sessions database");
		} catch (NullPointerException e) {
		} catch (SQLiteException e) {
		}
		
		return session;
	}
}
