/*
 * Stores one resume point per video in a single SQLite table and maps rows to DramaHistory objects
 * and back through read(). All public methods are synchronized on one lazily made instance, so
 * calls from different threads run one at a time. saveHistory upserts by cateid, findHistory and
 * deleteHistory match that same column, and getHistoryList returns every row; each closes the
 * database in finally, so a failing query still releases it.
 */
package com.solvetia.ai.iplay.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solvetia.ai.iplay.MyApplication;
import com.solvetia.ai.iplay.model.DramaHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * Where the user stopped in each video, one row per video id (DramaHistory.cateid), in SQLite.
 * Each call opens the database and closes it again.
 */
public class HistoryManager {
    private static final String TABLE = "history";
    private static HistoryManager instance;

    /**
     * Synchronized so two first callers can't each create an instance.
     */
    public static synchronized HistoryManager getInstance() {
        if (instance == null) {
            instance = new HistoryManager();
        }
        return instance;
    }

    static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            // Schema version 1 of the database file history.db.
            super(context, "history.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // a save replaces the video's row, so the newest save has the highest _id
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY, id INTEGER, dramaname TEXT,"
                    + " dramaid INTEGER, videotype INTEGER, image TEXT, season INTEGER, num INTEGER,"
                    + " cateid INTEGER UNIQUE, date TEXT, seek INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private SQLiteDatabase open() {
        // Builds a new helper from the application context on each call, so callers need no
        // Context; each caller closes the returned database itself.
        return new DbHelper(MyApplication.getInstance()).getWritableDatabase();
    }

    /**
     * The saved place in this video, or null.
     */
    public synchronized DramaHistory findHistory(int videoId) {
        SQLiteDatabase db = open();
        // Matches on the UNIQUE cateid column, so at most one row comes back; try-with-resources
        // closes the cursor before db.close() runs in finally.
        try (Cursor cursor = db.query(TABLE, null, "cateid = ?", new String[]{String.valueOf(videoId)},
                null, null, null)) {
            return cursor.moveToFirst() ? read(cursor) : null;
        } finally {
            db.close();
        }
    }

    public synchronized void saveHistory(DramaHistory history) {
        // Every column except _id is filled from the object, so the stored row never keeps values
        // from an earlier save.
        ContentValues values = new ContentValues();
        values.put("id", history.getId());
        values.put("dramaname", history.getDramaname());
        values.put("dramaid", history.getDramaid());
        values.put("videotype", history.getVideotype());
        values.put("image", history.getImage());
        values.put("season", history.getSeason());
        values.put("num", history.getNum());
        values.put("cateid", history.getCateid());
        values.put("date", history.getDate());
        values.put("seek", history.getSeek());
        SQLiteDatabase db = open();
        try {
            // Because cateid is UNIQUE, CONFLICT_REPLACE deletes any existing row for the same
            // video and inserts this one; saving video 42 twice leaves one row for 42, holding the
            // second save's seek.
            db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } finally {
            db.close();
        }
    }

    public synchronized void deleteHistory(int videoId) {
        SQLiteDatabase db = open();
        try {
            // An id with no row deletes nothing and raises no error.
            db.delete(TABLE, "cateid = ?", new String[]{String.valueOf(videoId)});
        } finally {
            db.close();
        }
    }

    /**
     * All saved places, the most recently saved first.
     */
    public synchronized List<DramaHistory> getHistoryList() {
        List<DramaHistory> list = new ArrayList<>();
        SQLiteDatabase db = open();
        // _id DESC puts the latest save first; an empty table gives an empty list, never null.
        try (Cursor cursor = db.query(TABLE, null, null, null, null, null, "_id DESC")) {
            while (cursor.moveToNext()) {
                list.add(read(cursor));
            }
        } finally {
            db.close();
        }
        return list;
    }

    /**
     * Reads by column name, so the mapping does not depend on column order; getColumnIndexOrThrow
     * throws if a column is missing.
     */
    private DramaHistory read(Cursor cursor) {
        DramaHistory history = new DramaHistory();
        history.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
        history.setDramaname(cursor.getString(cursor.getColumnIndexOrThrow("dramaname")));
        history.setDramaid(cursor.getInt(cursor.getColumnIndexOrThrow("dramaid")));
        history.setVideotype(cursor.getInt(cursor.getColumnIndexOrThrow("videotype")));
        history.setImage(cursor.getString(cursor.getColumnIndexOrThrow("image")));
        history.setSeason(cursor.getInt(cursor.getColumnIndexOrThrow("season")));
        history.setNum(cursor.getInt(cursor.getColumnIndexOrThrow("num")));
        history.setCateid(cursor.getInt(cursor.getColumnIndexOrThrow("cateid")));
        history.setDate(cursor.getString(cursor.getColumnIndexOrThrow("date")));
        history.setSeek(cursor.getInt(cursor.getColumnIndexOrThrow("seek")));
        return history;
    }
}
