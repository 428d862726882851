/*
 * Opens and wraps the SDK's SQLite database "splashsdk.db". SplashDbBase holds the application
 * context and one SqlExecutor. Each executor call opens the writable database lazily under a
 * class-wide lock, then runs its query, insert, update or delete. Failures are swallowed: queries
 * fall back to an EmptyCursor and writes return default values, so callers never see an exception
 * from these calls.
 */
package com.ss.android.ad.splash.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.AbstractCursor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ss.android.ad.splash.core.track.SqliteTrackUrlDao;

public class SplashDbBase {
    /**
     * Static, so every instance opens the database under the same monitor.
     */
    static final Object lock = new Object();

    Context context;

    private SqlExecutor sqlExecutor;

    SplashDbBase(Context context) {
        // The application context is kept rather than the caller's, so a passed Activity is not
        // held alive by the executor.
        this.context = context.getApplicationContext();
        if (sqlExecutor == null) {
            sqlExecutor = new SqlExecutor();
        }
    }

    public SqlExecutor getExecutor() {
        return sqlExecutor;
    }

    // Returned when a query fails
    public class EmptyCursor extends AbstractCursor {

        @Override
        public int getCount() {
            return 0;
        }

        @Override
        public String[] getColumnNames() {
            return new String[0];
        }

        @Override
        public String getString(int column) {
            return null;
        }

        @Override
        public short getShort(int column) {
            return 0;
        }

        @Override
        public int getInt(int column) {
            return 0;
        }

        @Override
        public long getLong(int column) {
            return 0;
        }

        @Override
        public float getFloat(int column) {
            return 0;
        }

        @Override
        public double getDouble(int column) {
            return 0;
        }

        @Override
        public boolean isNull(int column) {
            return true;
        }
    }

    protected class SplashDbHelper extends SQLiteOpenHelper {
        Context context = null;

        public SplashDbHelper(Context context) {
            // Version 1 with the default cursor factory; onUpgrade runs only when this number is
            // raised.
            super(context, "splashsdk.db", null, 1);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTables(db, context);
        }

        private void createTables(SQLiteDatabase db, Context ctx) {

            // Only the track-URL table is created on first open, using SQL supplied by
            // SqliteTrackUrlDao.
            db.execSQL(SqliteTrackUrlDao.getCreateTableSql());
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }

    public class SqlExecutor {
        /**
         * Volatile so a connection opened by one thread is visible to threads that read it outside
         * the lock.
         */
        private volatile SQLiteDatabase database = null;

        // Lazily opens the writable database
        private void ensureOpen() {

            // If opening throws, the error is dropped and database may stay null or closed; the
            // caller's next call on it then throws into its own catch.
            try {
                synchronized (lock) {
                    // Reopens when an earlier connection was closed, not only on first use.
                    if (database == null || !database.isOpen()) {
                        database = new SplashDbHelper(context).getWritableDatabase();
                        database.setLockingEnabled(false);
                    }
                }
            } catch (Throwable throwable) {
            }
        }

        public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                            String groupBy, String having, String orderBy) {
            Cursor query;
            try {
                ensureOpen();
                query = database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
            } catch (Throwable t) {
                // Any failure, including a failed open, yields a zero-row cursor instead of null.
                query = new EmptyCursor();
            }
            return query;
        }

        public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
            // Stays 0 rows when the open or the update fails.
            int i = 0;
            try {
                ensureOpen();
                i = database.update(table, values, whereClause, whereArgs);
            } catch (Exception e) {
            }
            return i;
        }

        public long insert(String table, String nullColumnHack, ContentValues values) {
            // -1 is SQLite's failure row ID and is kept when the open or the insert fails.
            long j = -1;
            try {
                ensureOpen();
                j = database.insert(table, nullColumnHack, values);
            } catch (Exception e) {
            }
            return j;
        }

        public int delete(String table, String whereClause, String[] whereArgs) {
            int i = 0;
            try {
                ensureOpen();
                i = database.delete(table, whereClause, whereArgs);
            } catch (Exception e) {
            }
            return i;
        }
    }
}
