package org.brilerix.one2one;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.Calendar;

public class DatabaseHelper extends SQLiteOpenHelper{
	private static DatabaseHelper dbHelper;
	
	// The following are defines for the metadata table
	private static String sMetaData = "metadata";
	private static String sKey = "key";
	private static String sValue = "value";
	private static String sTimeStamp = "ts";
	private static  final String createTableSQL =  "CREATE TABLE " + sMetaData + " (" +
		sKey + " TEXT PRIMARY KEY, " + sValue + " TEXT, " + sTimeStamp + " INTEGER)";
		
		
		private static String dbName = "one2one";
		private static int dbVersion = 1;
	
		private static Context mContext = null;
	/**
	* Constructor method
	* Instantiate once by declaring static private member DatabaseHelper dbHelper and 
	* initializing it with a call to instanceOf()
	*/
	private DatabaseHelper(Context context){
		// With dbName "one2one" the file is named "one2one.db".
		super(context, createDbName(dbName), null, dbVersion);
		mContext = context;
	}
	/**
	* method to return the version of the table specified. This is stored
	* into a "metadata" table which is written out whenever the instantiation
	* of a table in the database is performed.
	*/
	public static int getValueFromMetadataTable(SQLiteDatabase db, String tableName) {

		int ret;
		// Rows are keyed as "table_version:" plus the table name, the same form updateMetaData
		// writes.
		String targetKey = "table_version:" + tableName;
		Cursor metadataCursor =
			db.query(sMetaData, new String[] { sValue },
			sKey + "=?", new String[] { targetKey }, null, null, null);

		metadataCursor.moveToFirst();

		// A missing row yields 0, so schema versions passed in must start at 1 or a table would be
		// treated as never created.
		if (metadataCursor.getCount() > 0) {
			// The value column is TEXT; getInt reads the stored version back as an integer.
			ret = metadataCursor.getInt(0);
		} else{
			ret = 0 ;
		}
		metadataCursor.close();
		return ret;
	}
	/**
	* Function to return the database object for local use
	*/
	public static SQLiteDatabase getDatabase(){
		// instanceOf must have been called first, since dbHelper starts out null.
		return dbHelper.getWritableDatabase();
	}
	/**
	* Static method to format the database name to a consistent
	* form.
	*/
	public static String createDbName(String dbName){
		return dbName + ".db";
	}
	/**
	* Static method to return the dbHelper object for database access
	*/
	public static DatabaseHelper instanceOf(Context context){
		// Only the first context is kept; later calls return the same helper and ignore their
		// argument.
		if (dbHelper == null) {
			dbHelper = new DatabaseHelper(context);
		}
		return dbHelper;
	}

	/**
	* Creates or updates table version information
	*/
	public static void updateMetaData(SQLiteDatabase db, String table, boolean newTable,
		int schemaVersion) {

		String targetKey = "table_version:" + table;
		// Milliseconds since the epoch, stored in the INTEGER ts column.
		long curTime = Calendar.getInstance().getTimeInMillis();
		ContentValues values = new ContentValues();
		values.put(sKey, targetKey);
		values.put(sValue, schemaVersion);
		values.put(sTimeStamp, curTime);
		if (newTable) {
			db.insert(sMetaData, null, values);
		} else {
			db.update(sMetaData, values, sKey + "=?", new String[] { targetKey });
		}
	}
	/**
	* Creates the requested table on specified database with appropriate indices
	*/
	public static void createTable(SQLiteDatabase db, String tableName, int schemaVersionNumber,
		String tableSchemaSql, String[] indices) {
		try {
			boolean newTable = insertUpdateTable(db, tableName, schemaVersionNumber, tableSchemaSql);

			if (newTable) {
				Log.d("Misc", "creating index(es) on " + tableName);
				// Indices run only after the table exists and only on first creation, so index
				// statements need no IF NOT EXISTS.
				for (String indexSql : indices) {
						db.execSQL(indexSql);
				}
			}
		} catch (SQLException e) {
			// Any SQL error is logged and swallowed; statements after the failing one are skipped.
			Log.e("One2One", e.toString());
		}
	}
	/**
	* Creates or recreates the table as needed and writes the table meta data
	* into the metadata table. Returns true if the table was created or recreated here.
	*/
	public static boolean insertUpdateTable(SQLiteDatabase db, String tableName,
			int schemaVersionNumber, String tableSchemaSql) {
		boolean newTable = false;
		int tableVersion = getValueFromMetadataTable(db, tableName);
		if (tableVersion == 0) {
			// create the table...first time creation
			db.execSQL(tableSchemaSql);
			newTable = true;
		} else if (tableVersion < schemaVersionNumber) {
			// drop the old table
			Log.d("Misc", "dropping old " + tableName + " table.");
			// Dropping the table discards all of its rows before the new schema is applied.
			db.execSQL("DROP TABLE IF EXISTS " + tableName);
			db.execSQL(tableSchemaSql);
		}
		// This also covers a metadata row whose table is gone, recreating the table from the
		// schema.
		boolean existingTable = isTableExisting(db, tableName);
		if(!existingTable){
			db.execSQL(tableSchemaSql);
			newTable = true;
		}
		updateMetaData(db, tableName, newTable, schemaVersionNumber);
		// Callers get true when the table was created or recreated, which decides whether indices
		// are built.
		return newTable || tableVersion < schemaVersionNumber;
	}
	
	/**
	* Method to return the parent context for threads that require the context
	*/
	public static Context getContext(){
		return mContext;
	}
	/**
	* Checks for the existence of the provided table in the specified database
	*/
	public static boolean isTableExisting(SQLiteDatabase db, String strTable)
	{
		boolean isExist;

		try {
			// sqlite_master lists indices and views as well as tables, matched by exact name.
			Cursor c =	db.query("sqlite_master", new String[] { "name" },
			"name=?", new String[] {strTable}, null, null, null);

			int nCount = c.getCount();

			if (nCount > 0){
				isExist = true;
			}else{
				isExist = false;
			}

			c.close();
		} catch (SQLException e) {
			Log.d("Misc", "caught SQLException", e);
			isExist = false;
		}

		return isExist;
	}
	@Override
	public void close() {
		// Clearing the singleton lets the next instanceOf build a fresh helper.
		dbHelper = null;
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d("Misc", "creating " + dbName + " database version " + dbVersion);
		
		// onCreate runs only when the database file is first created, so the metadata table exists
		// before any createTable call.
		if (!isTableExisting(db, sMetaData)) {
			Log.d("Misc", "creating table " + sMetaData);
			db.execSQL(createTableSQL);
		}
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		Log.d("Misc", "opening " + dbName + " database version " + dbVersion);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d("Misc", "upgrading " + dbName + " database from version " + oldVersion + " to " + newVersion);
	}
}
