// Replacement for the device's shared passport store (not part of the plug-in): the accounts live
// in the SQLite database "skyaccount.db", table account(skyid, username, password).
package com.mellario.account;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;
import java.util.List;

public final class SkyAccount {

    public static final String DATABASE = "skyaccount.db";

    private static SQLiteDatabase db;

    private SkyAccount() {
    }

    /**
     * Opens the store of this device, creating it when absent: 200, or 500 when it cannot be
     * opened.
     */
    public static synchronized int init(Context ctx) {
        try {
            if (db != null) {
                db.close();
            }
            db = ctx.openOrCreateDatabase(DATABASE, Context.MODE_PRIVATE, null);
            db.execSQL("CREATE TABLE IF NOT EXISTS account (skyid INTEGER PRIMARY KEY, "
                    + "username TEXT NOT NULL, password BLOB NOT NULL)");
            return 200;
        } catch (SQLiteException e) {
            db = null;
            return 500;
        }
    }

    /**
     * Up to count accounts from the start-th, in the order stored; 503 before init succeeded.
     */
    public static synchronized SkyAccountResult getListAccount(int start, int count) {
        if (db == null || !db.isOpen()) {
            return new SkyAccountResult(503, null);
        }
        List<Account> accounts = new ArrayList<Account>();
        Cursor c = db.rawQuery("SELECT skyid, username, password FROM account ORDER BY rowid LIMIT ? OFFSET ?",
                new String[] { String.valueOf(count), String.valueOf(start) });
        try {
            while (c.moveToNext()) {
                accounts.add(new Account(c.getLong(0), c.getString(1), c.getBlob(2)));
            }
        } finally {
            c.close();
        }
        return new SkyAccountResult(200, accounts);
    }
}
