/*
 * Stores favourite videos in an SQLite table keyed by video id, so a video is either stored once
 * or absent. addFavourite inserts a row the caller builds, getFavouriteById checks for the id, and
 * removeFavouriteById deletes it. Each call opens the database through SQLiteOpenHelper, which
 * runs onCreate the first time the file is opened.
 */
package com.favorite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Keeps the favourite videos in the "favourite" table, one row per video id.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "favourite.db";
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The id primary key makes a second insert of the same id fail, and SQLiteDatabase.insert
        // reports that only by returning -1, which addFavourite drops.
        db.execSQL("CREATE TABLE favourite (id TEXT PRIMARY KEY, title TEXT, image TEXT, type TEXT, play TEXT, time TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addFavourite(String table, ContentValues values, String nullColumnHack) {
        getWritableDatabase().insert(table, nullColumnHack, values);
    }

    public boolean getFavouriteById(String id) {
        Cursor cursor = getReadableDatabase().query("favourite", new String[]{"id"}, "id=?", new String[]{id}, null, null, null);
        boolean found = cursor.moveToFirst();
        cursor.close();
        return found;
    }

    public void removeFavouriteById(String id) {
        getWritableDatabase().delete("favourite", "id=?", new String[]{id});
    }
}
