/*
 * Saves each scanned card as one row in a SQLite table. The constructor fixes the file name and
 * schema version, and onCreate builds the table the first time the file is opened.
 * insertQRScanResult writes one row per call.
 */
package com.dalvevia.aadharcardscanner;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Stores each scanned card, one row a scan.
 */
public class Database extends SQLiteOpenHelper {

    public static final String TABLE_SCANS = "scans";

    public Database(Context context) {
        super(context, "scans.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id numbers itself upward. date is the only other INTEGER column, and every card field
        // is TEXT.
        db.execSQL("CREATE TABLE " + TABLE_SCANS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, name TEXT,"
                + " gender TEXT, dob TEXT, street TEXT, lm TEXT, vtc TEXT, dist TEXT, state TEXT, pc TEXT,"
                + " subdist TEXT, type TEXT, date INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public long insertQRScanResult(String uid, String name, String gender, String dob, String street, String lm,
                                   String vtc, String dist, String state, String pc, String subdist, String type,
                                   long date) {
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("name", name);
        values.put("gender", gender);
        values.put("dob", dob);
        values.put("street", street);
        values.put("lm", lm);
        values.put("vtc", vtc);
        values.put("dist", dist);
        values.put("state", state);
        values.put("pc", pc);
        values.put("subdist", subdist);
        values.put("type", type);
        values.put("date", date);
        // getWritableDatabase opens the file, running onCreate first if the table does not exist
        // yet. insert returns the new row's id, or -1 when the insert fails.
        return getWritableDatabase().insert(TABLE_SCANS, null, values);
    }
}
