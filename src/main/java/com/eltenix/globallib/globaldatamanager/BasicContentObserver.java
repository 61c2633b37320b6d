/*
 * Keeps a snapshot of key/data pairs read from a subclass-supplied cursor. Whenever the observed
 * content changes, it re-queries and posts one Handler message per key whose _data text differs
 * from the snapshot, with the key in msg.obj. When given a non-null context and handler, the
 * constructor fills the snapshot, so the first change is compared against the values present at
 * creation.
 */
package com.eltenix.globallib.globaldatamanager;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import com.eltenix.globallib.contentprovider.ContentData.KeyName;

import java.util.HashMap;
import java.util.Map;

public abstract class BasicContentObserver extends ContentObserver {
    private Map<String, String> mMap = new HashMap<String, String>();
    private Context context;
    private Cursor mCursor;
    private Handler mHandler;
    protected ContentResolver mContentResolver;

    public BasicContentObserver(Context context, Handler handler) {
        super(handler);
        if (context == null || handler == null)
            return;
        mHandler = handler;
        this.context = context;
        mContentResolver = context.getContentResolver();
        getMap();
    }

    /**
     * Called from the constructor before subclass field initializers run, so it must not depend on
     * subclass instance fields. The cursor needs _key and _data columns and is closed by the
     * caller.
     */
    protected abstract Cursor queryCursor();

    private boolean getMap() {
        if (mContentResolver == null && mMap == null)
            return false;
        mCursor = queryCursor();
        if (mCursor != null) {
            if (mCursor.moveToFirst()) {
                do {
                    mMap.put(mCursor.getString(mCursor.getColumnIndex(KeyName.KEY)),
                            mCursor.getString(mCursor.getColumnIndex(KeyName.DATA)));
                } while (mCursor.moveToNext());
            }
            mCursor.close();
            mCursor = null;
            return true;
        } else
            return false;
    }

    private void notifyDif() {
        if (mContentResolver == null || mMap == null || mHandler == null)
            return;
        mCursor = queryCursor();
        if (mCursor != null) {
            if (mCursor.moveToFirst()) {
                do {
                    String data = mCursor.getString(mCursor.getColumnIndex(KeyName.DATA));
                    String key = mCursor.getString(mCursor.getColumnIndex(KeyName.KEY));
                    // A key missing from the snapshot gives null, so new rows are reported too.
                    // Storing the new value afterwards stops repeat messages for an unchanged
                    // value, and rows that disappear are never reported.
                    if (!data.equals(mMap.get(key))) {
                        Message msg = mHandler.obtainMessage();
                        msg.obj = key;
                        mHandler.sendMessage(msg);
                        mMap.put(key, data);
                    }
                } while (mCursor.moveToNext());
            }
            mCursor.close();
            mCursor = null;
        }
    }

    /**
     * Because super(handler) received a Handler, the framework delivers this call on that
     * handler's thread.
     */
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        notifyDif();
    }
}
