/*
 * Stores download records in a single SQLite table whose columns come from the COLUMNS array.
 * onCreate builds the table from that array, getOfflineData reads each row back by the same column
 * positions, and updateDownloadStatusOfAssets changes one row's status by its code. Adding a
 * column means changing COLUMNS and the index reads in getOfflineData together.
 */
package com.lorrilix.music.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorrilix.music.models.OfflineModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloads table "offline": one TEXT column per OfflineModel field (code is the key).
 * download_status: "1" downloading, "3" done (playable), "6" stopped while offline.
 */
public class DataBaseHelper extends SQLiteOpenHelper {
    private static final String TABLE = "offline";
    /**
     * Order matters: index 0 must stay code, which onCreate makes the primary key, and
     * getOfflineData reads each field by its position here.
     */
    private static final String[] COLUMNS = {"code", "title", "type", "sizeFloat", "size", "min", "sec", "hour",
            "status", "image", "url", "download_status", "download_size", "percent"};

    public DataBaseHelper(Context context) {
        super(context, "lorrilix.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE " + TABLE + " (code TEXT PRIMARY KEY");
        // Starts at 1 because code was already declared as the key, giving "code TEXT PRIMARY KEY,
        // title TEXT, ..., percent TEXT".
        for (int i = 1; i < COLUMNS.length; i++) sql.append(", ").append(COLUMNS[i]).append(" TEXT");
        db.execSQL(sql.append(")").toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Every stored row, oldest first; empty, never null. */
    public List<OfflineModel> getOfflineData() {
        List<OfflineModel> list = new ArrayList<>();
        // Ordering by SQLite's implicit rowid returns rows in the order they were inserted.
        Cursor c = getReadableDatabase().query(TABLE, COLUMNS, null, null, null, null, "rowid");
        try {
            while (c.moveToNext()) {
                OfflineModel m = new OfflineModel();
                // Each index matches the field's position in COLUMNS, because the query asked for
                // columns in that order.
                m.code = c.getString(0);
                m.title = c.getString(1);
                m.type = c.getString(2);
                m.sizeFloat = c.getString(3);
                m.size = c.getString(4);
                m.min = c.getString(5);
                m.sec = c.getString(6);
                m.hour = c.getString(7);
                m.status = c.getString(8);
                m.image = c.getString(9);
                m.url = c.getString(10);
                m.download_status = c.getString(11);
                m.download_size = c.getString(12);
                m.percent = c.getString(13);
                list.add(m);
            }
        } finally {
            // Closed in finally so that an exception while reading does not leave the cursor open.
            c.close();
        }
        return list;
    }

    public void updateDownloadStatusOfAssets(String code, String status) {
        ContentValues values = new ContentValues();
        values.put("download_status", status);
        // Matches rows by code; if no row has that code, nothing changes and no error is raised.
        getWritableDatabase().update(TABLE, values, "code = ?", new String[]{code});
    }
}
