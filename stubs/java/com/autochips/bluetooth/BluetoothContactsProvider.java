package com.autochips.bluetooth;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Stand-in for the Bluetooth stack's phone-book providers com.autochips.bluetooth.contacts, .contactsData and
 * .calllog: one SQLite database (in memory) with their three tables, the table named by the URI's path
 * (content://authority/table). Register one instance under all three: create(AUTHORITIES).
 */
public class BluetoothContactsProvider extends ContentProvider {
    public static final String AUTHORITIES =
            "com.autochips.bluetooth.contacts;com.autochips.bluetooth.contactsData;com.autochips.bluetooth.calllog";
    private SQLiteDatabase mDb;

    @Override
    public boolean onCreate() {
        mDb = SQLiteDatabase.create(null);
        mDb.execSQL("CREATE TABLE bluetooth_contacts_table (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " display_name TEXT, remote_path TEXT, remote_addr TEXT)");
        mDb.execSQL("CREATE TABLE bluetooth_contacts_data_table (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " contacts_id INTEGER, display_name TEXT, mime_type TEXT, data1 TEXT, data2 TEXT)");
        mDb.execSQL("CREATE TABLE bluetooth_calllog_table (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " phone_number TEXT, display_name TEXT, call_type TEXT, call_time TEXT, remote_addr TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return mDb.query(uri.getPathSegments().get(0), projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, mDb.insert(uri.getPathSegments().get(0), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return mDb.delete(uri.getPathSegments().get(0), selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return mDb.update(uri.getPathSegments().get(0), values, selection, args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
