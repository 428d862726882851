/*
 * Persists TrackUrlEntity rows in the SQLite table "trackurl" through the shared SplashDbManager's
 * executor. getAll reads every row back, while insert, update and delete match rows by the
 * entity's string id, which the schema from getCreateTableSql declares unique. The table must
 * exist before these calls.
 */
package com.ss.android.ad.splash.core.track;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ss.android.ad.splash.core.db.SplashDbManager;

import java.util.LinkedList;
import java.util.List;

public class SqliteTrackUrlDao implements TrackUrlDao {
    SplashDbManager database;

    public SqliteTrackUrlDao(Context context) {
        // The application context is passed, so the singleton manager holds no shorter-lived
        // context.
        this.database = SplashDbManager.getInstance(context.getApplicationContext());
    }

    @Override
    public List<TrackUrlEntity> getAll() {
        List<TrackUrlEntity> list = new LinkedList<>();
        Cursor cursor = database.getExecutor().query("trackurl", null, null,
                null, null, null, null);
        try {
            // An exception on any row ends the loop silently, and rows read before it are still
            // returned. The cursor is closed in finally either way.
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex("id"));
                String url = cursor.getString(cursor.getColumnIndex("url"));
                // The boolean is stored as 1 or 0, so any positive value reads back as true.
                boolean replaceHolder = cursor.getInt(cursor.getColumnIndex("replaceholder")) > 0;
                int retry = cursor.getInt(cursor.getColumnIndex("retry"));
                int type = cursor.getInt(cursor.getColumnIndex("type"));
                long cid = cursor.getLong(cursor.getColumnIndex("cid"));
                String logExtra = cursor.getString(cursor.getColumnIndex("log_extra"));
                list.add(new TrackUrlEntity(cid, logExtra, id, url, replaceHolder, retry, type));
            }
        } catch (Exception e) {
            // ignore
        } finally {
            cursor.close();
        }
        return list;
    }

    @Override
    public void insert(TrackUrlEntity entity) {
        ContentValues values = new ContentValues();
        values.put("id", entity.getId());
        values.put("url", entity.getUrl());
        values.put("replaceholder", entity.isReplaceHolder() ? 1 : 0);
        values.put("retry", entity.getRetry());
        values.put("type", entity.getType());
        values.put("cid", entity.getCid());
        values.put("log_extra", entity.getLogExtra());
        // The id column is UNIQUE, so inserting an entity whose id is already stored conflicts
        // with the existing row; stored ids go through update instead.
        database.getExecutor().insert("trackurl", null, values);
    }

    @Override
    public void update(TrackUrlEntity entity) {
        ContentValues values = new ContentValues();
        values.put("id", entity.getId());
        values.put("url", entity.getUrl());
        values.put("replaceholder", entity.isReplaceHolder() ? 1 : 0);
        values.put("retry", entity.getRetry());
        values.put("type", entity.getType());
        values.put("cid", entity.getCid());
        values.put("log_extra", entity.getLogExtra());
        // Rewrites every column, id included, of the row whose id matches; when no row matches,
        // nothing changes.
        database.getExecutor().update("trackurl", values, "id=?",
                new String[]{entity.getId()});
    }

    @Override
    public void delete(TrackUrlEntity entity) {
        database.getExecutor().delete("trackurl", "id=?",
                new String[]{entity.getId()});
    }

    public static String getCreateTableSql() {

        // _id is an autoincrement key that this class never reads; id holds the entity's own
        // identifier, and cid is BIGINT so it fits a Java long.
        String sql = "CREATE TABLE IF NOT EXISTS " +
                "trackurl" +
                " (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "id" + " TEXT UNIQUE," +
                "url" + " TEXT ," +
                "replaceholder" + " INTEGER default 0, " +
                "retry" + " INTEGER default 0, " +
                "type" + " INTEGER default 0, " +
                "cid" + " BIGINT default 0, " +
                "log_extra" + " TEXT" +
                ")";
        return sql;
    }
}
