package com.eltenix.globallib.contentprovider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Xml;

import com.eltenix.common.LogUtils;
import com.eltenix.globallib.contentprovider.ContentData.KeyName;
import com.eltenix.globallib.contentprovider.ContentData.KeyStrSize;
import com.eltenix.globallib.contentprovider.ContentData.MatchCode;
import com.eltenix.globallib.contentprovider.ContentData.TableName;

import org.xmlpull.v1.XmlPullParser;

import java.io.FileNotFoundException;
import java.io.FileReader;

/**
 * Serves seven key/value tables that share one schema. Rows come only from globaldata.xml when the
 * database is created. Clients read them and update values by key or by row id.
 */
public class GlobaldataContentProvider extends ContentProvider {
    private static final String TAG = "GlobaldataContentProvider";
    private static final String GLOBAL_XML_PATH = "eltenix/config/globaldata.xml";
    // in the order of the match codes: table i has codes ALL + 2i (all rows) and ALL + 2i + 1 (one row, "/#")
    private static final String[] TABLES = {TableName.CUSTOME_DATA, TableName.FACTORY_SETTINGS, TableName.COMMON_SETTINGS,
            TableName.LAST_MEMORY, TableName.VERSION, TableName.DEV_STS, TableName.MEDIA_INFO};
    private SQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        // Nothing is opened here. The database file is created and seeded on the first query or
        // update, not when the provider starts.
        mHelper = new SQLiteOpenHelper(getContext(), ContentData.SAVE_DB_NAME, null, ContentData.DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String table : TABLES) {
                    // SQLite does not enforce the VARCHAR lengths, so longer strings are stored as
                    // given.
                    db.execSQL("CREATE TABLE " + table + " (" + KeyName.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                            + KeyName.KEY + " VARCHAR(" + KeyStrSize.KEY + "), "
                            + KeyName.DATATYPE + " VARCHAR(" + KeyStrSize.DATATYPE + "), "
                            + KeyName.DATA + " VARCHAR(" + KeyStrSize.DATA + "), "
                            + KeyName.SAVE + " VARCHAR(" + KeyStrSize.SAVE + "))");
                }
                // Seeding runs inside the creation transaction and catches its own errors. The
                // database is therefore committed even when the xml is missing or only partly
                // read, and onCreate does not run again for that file.
                seed(db);
            }

            // Left empty: raising DB_VERSION keeps the existing rows and adds no new keys from the
            // xml.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    // rows from globaldata.xml: <table name="..."><item key="..." type="..." default="..." save="..."/></table>
    private static void seed(SQLiteDatabase db) {
        try (FileReader xmlReader = new FileReader(GLOBAL_XML_PATH)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(xmlReader);
            // Each item goes into the table named by the most recent table tag. Only start tags
            // are examined.
            String table = null;
            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                if (eventType != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("table".equals(parser.getName())) {
                    table = parser.getAttributeValue(null, "name");
                } else if ("item".equals(parser.getName())) {
                    ContentValues values = new ContentValues();
                    values.put(KeyName.KEY, parser.getAttributeValue(null, "key"));
                    values.put(KeyName.DATATYPE, parser.getAttributeValue(null, "type"));
                    values.put(KeyName.DATA, parser.getAttributeValue(null, "default"));
                    values.put(KeyName.SAVE, parser.getAttributeValue(null, "save"));
                    db.insert(table, null, values);
                }
            }
        } catch (FileNotFoundException e) {
            LogUtils.LOGE(TAG, "Couldn't find xml file " + GLOBAL_XML_PATH);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static int code(Uri uri) {
        // The code is relative to the first match code. Example: code 5 selects table 5 / 2 = 2
        // (COMMON_SETTINGS), and because it is odd, a single row.
        int code = ContentData.uriMatcher.match(uri) - MatchCode.CUSTOME_DATA_ALL_CODE;
        if (code < 0) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return code;
    }

    private static String where(Uri uri, String selection) {
        if (code(uri) % 2 == 0) {
            return selection;
        }
        // Row URIs add an id filter taken from the last path segment. Example: id 7 with selection
        // s gives "<ID>=7 AND (s)". The brackets keep an OR in the caller's selection inside the
        // filter.
        return KeyName.ID + "=" + ContentUris.parseId(uri) + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Match codes must stay below ALL + 2 * TABLES.length (ALL + 14) so the index stays inside
        // TABLES.
        return mHelper.getReadableDatabase().query(TABLES[code(uri) / 2], projection, where(uri, selection),
                selectionArgs, null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String table = TABLES[code(uri) / 2];
        int count = mHelper.getWritableDatabase().update(table, values, where(uri, selection), selectionArgs);
        // Nothing is sent when no row matched. The notification always names the table URI built
        // from AUTHORITY and the table name, even after a row-URI update.
        if (count > 0) {
            getContext().getContentResolver().notifyChange(Uri.parse("content://" + ContentData.AUTHORITY + "/" + table), null);
        }
        return count;
    }

    // the rows are fixed by globaldata.xml: clients only read and update them
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("insert " + uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("delete " + uri);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
