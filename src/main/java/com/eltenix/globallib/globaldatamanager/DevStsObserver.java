package com.eltenix.globallib.globaldatamanager;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;

import com.eltenix.globallib.contentprovider.ContentData;

/**
 * Watches DEV_STS; the handler receives each changed key of that table as msg.obj.
 */
public class DevStsObserver extends BasicContentObserver {
    public DevStsObserver(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    protected Cursor queryCursor() {
        return mContentResolver.query(ContentData.AllUri.DEV_STS, null, null, null, null);
    }
}
