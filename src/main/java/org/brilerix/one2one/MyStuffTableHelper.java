/*
 * Keeps the SQLite table of saved items and offers static create, delete, save and per-type read
 * operations on it. The database handle is static and set only by createMyStuffTable, so that
 * method must run first. Until then the write methods throw and getMyStuffs returns an empty list.
 * MyStuff.id holds the rowid, with 0 meaning not yet stored.
 */
package org.brilerix.one2one;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

public class MyStuffTableHelper {

    private static Context mContext = null;
    /**
     * Shared handle taken from DatabaseHelper by createMyStuffTable.
     */
    private static SQLiteDatabase sqlDB;
    private static final String tableName = "mystuffs";
    private static MyStuffTableHelper tableHelper;
    /**
     * The index on type serves the type filter in getMyStuffs.
     */
    private static final String [] indexSqls =
        {
            "CREATE INDEX mystuff_index ON " + tableName + " (type)",
        };

    private MyStuffTableHelper(Context context) {
        mContext = context;
    }

    /**
     * Creates one shared instance on the first call; later calls return it and ignore their
     * context.
     */
    public static MyStuffTableHelper instanceOf( Context context ) {
        if (tableHelper==null) {
            tableHelper = new MyStuffTableHelper(context);
        }
        return tableHelper;
    }


    public static void createMyStuffTable() {

        sqlDB = DatabaseHelper.getDatabase();

        // Create the mystuffs table
        int version = 1;
        // A rowid column declared INTEGER PRIMARY KEY becomes SQLite's own rowid, so an insert
        // that omits it gets the next free id.
        String sqlCreate = "CREATE TABLE " + tableName + " (" +
                "rowid INTEGER PRIMARY KEY, " +
                "type INTEGER NOT NULL, " +
                "bookId INTEGER NOT NULL, " +
                "pageNumber INTEGER NOT NULL, " +
                "note TEXT NOT NULL, " +
                "theString TEXT" +
                ")";

        DatabaseHelper.createTable(sqlDB, tableName, version, sqlCreate, indexSqls);
    }


    protected static void createMyStuff(MyStuff myStuff) throws SQLException {
        if (sqlDB == null)
            throw new SQLException("no database");

        ContentValues values = new ContentValues();

        // Example: a new MyStuff with id 0 is inserted without a rowid and then takes the assigned
        // id; a stored one with id 7 is inserted again as row 7, which is how saveMyStuffToDB
        // keeps the id.
        if (myStuff.getId() != 0) {
            values.put("rowid", myStuff.getId());
        }
        values.put("type", myStuff.getType());
        values.put("bookId", myStuff.getBookId());
        values.put("pageNumber", myStuff.getPageNumber());
        values.put("note", myStuff.getNote());
        values.put("theString", myStuff.getTheString());

        try {
            // insertOrThrow throws on failure, so the id is set only from a stored row.
            Long rowid = sqlDB.insertOrThrow( tableName, null, values);
            myStuff.setId( rowid );

            Log.d("Misc", "inserted 1 row to the mystuffs database");
        }
        catch (SQLException e) {
            throw new SQLException("caught unexpected SQLException");
        }
    }


    protected static void deleteMyStuff( MyStuff myStuff ) throws SQLException {
        if (sqlDB == null)
            throw new SQLException("no database");

        try {
            // Matches by rowid only; if no row matches, nothing is deleted and no error is raised.
            String whereClause = "rowid=?";
            String[] whereArgs = { myStuff.getId().toString() };
            sqlDB.delete( tableName, whereClause, whereArgs);
        }
        catch (SQLException e) {
            throw new SQLException("caught unexpected SQLException");
        }

    }


    /**
     * A save is a delete followed by an insert under the same rowid. Both run in one transaction,
     * so a failed insert keeps the old row.
     */
    protected static void saveMyStuffToDB( MyStuff myStuff) throws SQLException {
        if (sqlDB == null)
            throw new SQLException("no database");

        sqlDB.beginTransaction();
        try {
            // A new item with id 0 has no row to remove, so only the insert runs.
            if (myStuff.getId() != 0) {
                MyStuffTableHelper.deleteMyStuff(myStuff);
            }
            MyStuffTableHelper.createMyStuff(myStuff);
            sqlDB.setTransactionSuccessful();
        }
        catch (SQLException e) {
            throw new SQLException("caught unexpected SQLException");
        }
        finally {
            sqlDB.endTransaction();
        }
    }


    /**
     * A missing database is logged rather than thrown, so the caller gets an empty list.
     */
    public static ArrayList<MyStuff> getMyStuffs(int type) throws SQLException {
        ArrayList<MyStuff> myStuffs = new ArrayList<MyStuff>();
        Context context = DatabaseHelper.getContext();

        try {
            if (sqlDB == null)
                throw new SQLException("no database");

            String[] columns = {"rowid", "type", "bookId", "pageNumber", "note", "theString"};
            String where = "type=?";
            // The type is bound through the placeholder as text rather than written into the SQL.
            String[] whereArgs = {String.valueOf(type)};
            Cursor c = sqlDB.query( tableName, columns, where, whereArgs,null, null, null);
            // The cursor starts on the first row, and each pass reads that row and then advances,
            // so the loop runs getCount times; with no rows it runs zero times.
            c.moveToFirst();

            int idxPrimaryKey = c.getColumnIndex("rowid");
            int idxType = c.getColumnIndex("type");
            int idxBookId = c.getColumnIndex("bookId");
            int idxPageNumber = c.getColumnIndex("pageNumber");
            int idxNote = c.getColumnIndex("note");
            int idxTheString = c.getColumnIndex("theString");

            int rowCount = c.getCount();

            for (int i=0; i<rowCount;i++) {
                MyStuff myStuff = new MyStuff();
                myStuff.setId( c.getLong( idxPrimaryKey ) );
                myStuff.setType(c.getInt(idxType));
                myStuff.setBookId(c.getLong(idxBookId));
                myStuff.setPageNumber(c.getInt(idxPageNumber));
                myStuff.setNote(c.getString( idxNote ));
                myStuff.setTheString(c.getString(idxTheString));
                c.moveToNext();
                myStuffs.add( myStuff );
            }
            c.close();

            Log.d("Misc", "read "+rowCount+" rows from the mystuffs database");

        }
        catch (NullPointerException e) {
            // just go ahead and return an empty myStuffs reference
        }
        catch (SQLException e) {
            Log.e("One2One", e.toString());
        }

        return myStuffs;
    }

}
