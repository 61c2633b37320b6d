package com.eltenix.globallib.globaldatamanager;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;

import com.eltenix.globallib.contentprovider.ContentData;

/**
 * Queries the whole LAST_MEMORY table with no projection, selection or sort order.
 */
public class LastMemoryObserver extends BasicContentObserver {
    public LastMemoryObserver(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    protected Cursor queryCursor() {
        return mContentResolver.query(ContentData.AllUri.LAST_MEMORY, null, null, null, null);
    }
}
