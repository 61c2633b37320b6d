/*
 * Defines the shared contract of a key/value content provider: its authority, database file name,
 * per-table content URIs, a UriMatcher that turns incoming URIs into numeric codes, the column
 * names and their string sizes, and the strings stored in the _key column. The static block fills
 * uriMatcher once, at class load, from TableName and MatchCode, so a provider can switch on
 * uriMatcher.match(uri). Clients use AllUri or the NOTIFY URIs both to address a table and to
 * register observers for it.
 */
package com.eltenix.globallib.contentprovider;

import android.content.UriMatcher;
import android.net.Uri;

public class ContentData {
    /**
     * Shared by the matcher and every notify URI, so changing it changes all of them at once;
     * Android only routes a resolver to the provider whose declared authority equals this string.
     */
    static protected final String AUTHORITY = "com.eltenix.GlobaldataContentProvider";
    static protected final int DB_VERSION = 1;

    /**
     * Protected, so visible only inside this package and to subclasses, as are AUTHORITY,
     * DB_VERSION and uriMatcher.
     */
    static protected final String SAVE_DB_NAME = "savedata.db";

    // all notifyUri
    static public final Uri NOTIFY_CUSTOME_DATA_URI = Uri.parse("content://" + AUTHORITY + "/" + TableName.CUSTOME_DATA);
    static public final Uri NOTIFY_FACTORY_SETTINGS_URI = Uri.parse("content://" + AUTHORITY + "/" + TableName.FACTORY_SETTINGS);
    static public final Uri NOTIFY_COMMON_SETTINGS_URI = Uri.parse("content://" + AUTHORITY + "/" + TableName.COMMON_SETTINGS);
    static public final Uri NOTIFY_LAST_MEMORY_URI = Uri.parse("content://" + AUTHORITY + "/" + TableName.LAST_MEMORY);
    static public final Uri NOTIFY_VERSION_URI = Uri.parse("content://" + AUTHORITY + "/" + TableName.VERSION);
    static public final Uri NOTIFY_DEV_STS_URI = Uri.parse("content://" + AUTHORITY + "/" + TableName.DEV_STS);
    static public final Uri NOTIFY_MEDIA_INFO_URI = Uri.parse("content://" + AUTHORITY + "/" + TableName.MEDIA_INFO);

    /**
     * match() returns one of the MatchCode values, or UriMatcher.NO_MATCH (-1) for any other
     * authority or path.
     */
    static protected final UriMatcher uriMatcher;

    // table flags
    static public int TAB_CUSTOME_DATA = 1;
    /**
     * Each flag is a distinct power of 16 (16^0 through 16^6), so each sets a single hex digit of
     * an int; for example, TAB_COMMON_SETTINGS is 256 = 0x100, and OR-ing flags gives distinct
     * sums such as 1 | 256 = 257.
     */
    static public int TAB_FACTORY_SETTINGS = 16;
    static public int TAB_COMMON_SETTINGS = 256;
    static public int TAB_LAST_MEMORY = 4096;
    static public int TAB_VERSION = 65536;
    static public int TAB_DEV_STS = 1048576;
    static public int TAB_MEDIA_INFO = 16777216;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY, ContentData.TableName.CUSTOME_DATA, MatchCode.CUSTOME_DATA_ALL_CODE);
        uriMatcher.addURI(AUTHORITY, ContentData.TableName.CUSTOME_DATA+"/#", MatchCode.CUSTOME_DATA_ONE_CODE);
        uriMatcher.addURI(AUTHORITY, ContentData.TableName.FACTORY_SETTINGS, MatchCode.FACTORY_SETTINGS_ALL_CODE);
        uriMatcher.addURI(AUTHORITY, ContentData.TableName.FACTORY_SETTINGS+"/#", MatchCode.FACTORY_SETTINGS_ONE_CODE);
        uriMatcher.addURI(AUTHORITY, ContentData.TableName.COMMON_SETTINGS, MatchCode.COMMON_SETTINGS_ALL_CODE);
        uriMatcher.addURI(AUTHORITY, ContentData.TableName.COMMON_SETTINGS+"/#", MatchCode.COMMON_SETTINGS_ONE_CODE);
        uriMatcher.addURI(AUTHORITY, ContentData.TableName.LAST_MEMORY, MatchCode.LAST_MEMORY_ALL_CODE);
        uriMatcher.addURI(AUTHORITY, ContentData.TableName.LAST_MEMORY+"/#", MatchCode.LAST_MEMORY_ONE_CODE);
        uriMatcher.addURI(AUTHORITY, ContentData.TableName.VERSION, MatchCode.VERSION_ALL_CODE);
        uriMatcher.addURI(AUTHORITY, ContentData.TableName.VERSION+"/#", MatchCode.VERSION_ONE_CODE);
        uriMatcher.addURI(AUTHORITY, ContentData.TableName.DEV_STS, MatchCode.DEV_STS_ALL_CODE);
        uriMatcher.addURI(AUTHORITY, ContentData.TableName.DEV_STS+"/#", MatchCode.DEV_STS_ONE_CODE);
        uriMatcher.addURI(AUTHORITY, ContentData.TableName.MEDIA_INFO, MatchCode.MEDIA_INFO_ALL_CODE);
        uriMatcher.addURI(AUTHORITY, ContentData.TableName.MEDIA_INFO+"/#", MatchCode.MEDIA_INFO_ONE_CODE);
    }

    /**
     * Codes run from 100 to 113 in table order, each table taking an even ALL code and the next
     * odd ONE code, so code % 2 separates whole-table from single-row URIs. A new table needs the
     * next unused pair so that a switch on the code stays unambiguous.
     */
    static public class MatchCode {
        // UriMatcher use.
        static protected final int CUSTOME_DATA_ALL_CODE = 100;
        static protected final int CUSTOME_DATA_ONE_CODE = CUSTOME_DATA_ALL_CODE + 1;
        static protected final int FACTORY_SETTINGS_ALL_CODE = CUSTOME_DATA_ALL_CODE + 2;
        static protected final int FACTORY_SETTINGS_ONE_CODE = CUSTOME_DATA_ALL_CODE + 3;
        static protected final int COMMON_SETTINGS_ALL_CODE = CUSTOME_DATA_ALL_CODE + 4;
        static protected final int COMMON_SETTINGS_ONE_CODE = CUSTOME_DATA_ALL_CODE + 5;
        static protected final int LAST_MEMORY_ALL_CODE = CUSTOME_DATA_ALL_CODE + 6;
        static protected final int LAST_MEMORY_ONE_CODE = CUSTOME_DATA_ALL_CODE + 7;
        static protected final int VERSION_ALL_CODE = CUSTOME_DATA_ALL_CODE + 8;
        static protected final int VERSION_ONE_CODE = CUSTOME_DATA_ALL_CODE + 9;
        static protected final int DEV_STS_ALL_CODE = CUSTOME_DATA_ALL_CODE + 10;
        static protected final int DEV_STS_ONE_CODE = CUSTOME_DATA_ALL_CODE + 11;
        static protected final int MEDIA_INFO_ALL_CODE = CUSTOME_DATA_ALL_CODE + 12;
        static protected final int MEDIA_INFO_ONE_CODE = CUSTOME_DATA_ALL_CODE + 13;
    }

    /**
     * Each field refers to the same Uri object as its NOTIFY counterpart, so a query path and its
     * change-notification path are always identical.
     */
    static public class AllUri {
        static public final Uri CUSTOME_DATA = NOTIFY_CUSTOME_DATA_URI;
        static public final Uri FACTORY_SETTINGS = NOTIFY_FACTORY_SETTINGS_URI;
        static public final Uri COMMON_SETTINGS = NOTIFY_COMMON_SETTINGS_URI;
        static public final Uri LAST_MEMORY = NOTIFY_LAST_MEMORY_URI;
        static public final Uri VERSION = NOTIFY_VERSION_URI;
        static public final Uri DEV_STS = NOTIFY_DEV_STS_URI;
        static public final Uri MEDIA_INFO = NOTIFY_MEDIA_INFO_URI;
    }

    /**
     * Path segments used by the URIs and matcher patterns above; a rename here changes the public
     * URI as well.
     */
    static public class TableName {
        static public final String CUSTOME_DATA = "CustomeData";
        static public final String FACTORY_SETTINGS = "FactorySettings";
        static public final String COMMON_SETTINGS = "CommonSettings";
        static public final String LAST_MEMORY = "LastMemory";
        static public final String VERSION = "Version";
        static public final String DEV_STS = "DevSta";
        static public final String MEDIA_INFO = "MediaInfo";
    };

    /**
     * Tags for the _datatype column; the longest, "string", is 6 characters against
     * KeyStrSize.DATATYPE of 10.
     */
    static public class ColumnInfo {
        static public final String DATATYPE_INT = "int"; // int
        static public final String DATATYPE_BYTE = "byte";
        static public final String DATATYPE_BOOL = "bool";
        static public final String DATATYPE_STRING = "string";
        static public final int MAXINDEX = 4;
    };

    /**
     * String forms of a bool value; compare them with equals, since they are Strings.
     */
    static public class BoolValue {
        static public final String FALSE = "false";
        static public final String TRUE = "true";
    };

    // column names.
    static public class KeyName {
        static public final String ID = "_id";
        static public final String KEY = "_key";
        static public final String DATATYPE = "_datatype";
        static public final String DATA = "_data";
        static public final String SAVE = "_save";
    };

    // string sizes of the table columns.
    static public class KeyStrSize {
        static public final int KEY = 20;
        static public final int DATATYPE = 10;
        static public final int DATA = 128;
        static public final int SAVE = 6;
    };

    // values stored in the _key column.
    static public class Keyword {
        /**
         * The group classes only namespace the Java constants, and the stored _key is the string
         * alone. For example, DisPlayParam.DISPLAY_BRIGHTNESS stores "byBrightnessDS", which is a
         * different key from CommSettingParam.COMM_BRIGHTNESS, "byBrightness".
         */
        static public class FirstRun {
            static public final String IS_THE_FIRST_RUN = "iFirstRun";
        }

        static public class Can {
            static public final String BOX = "iCanBox";
            static public final String LINE = "iCarLine";
            static public final String TYPE = "iCarType";
            static public final String CFG = "iCarCfg";
            static public final String INFOICON = "bCarInfoIcon";
            static public final String AIRICONSTATUS = "bAirIconStatus";
        }

        static public class CanParamSet {
            static public final String BACKCAR_TRACK = "bBackCarTrack";
            static public final String BACKCAR_RADAR = "bBackCarRadar";
            static public final String BACKCAR_SCREEN = "byBackCarScreen";

            static public final String CAN_WHELL = "bCanWheel";
            static public final String CAN_SUBLINE = "bBackCarSubline";
        }

        static public class DisPlayParam {
            static public final String DISPLAY_CHROMA = "byChromaDS";
            static public final String DISPLAY_BRIGHTNESS = "byBrightnessDS";
            static public final String DISPLAY_CONTRAST = "byContrastDS";
            static public final String DISPLAY_VEDIO_CHROMA = "byVedioChromaDS";
            static public final String DISPLAY_VEDIO_BRIGHTNESS = "byVedioBrightnessDS";
            static public final String DISPLAY_VEDIO_CONTRAST = "byVedioContrastDS";
            static public final String DISPLAY_BACKCAR_CHROMA = "byBackCarChromaDS";
            static public final String DISPLAY_BACKCAR_BRIGHTNESS = "byBackCarBrightnessDS";
            static public final String DISPLAY_BACKCAR_CONTRAST = "byBackCarContrastDS";
            static public final String DISPLAY_AVDD = "byAVDDDS";
            static public final String DISPLAY_VCOM = "byVCOMDS";
        }

        static public class UsbParam {
            static public final String USB_RATE = "byUsbRate";
            static public final String USB_MODE = "byUsbMode";
            static public final String USB_IS_NEED_AUTO_PLAY_MUSIC = "bIsNeedAutoPlayMusic";
        }

        static public class SystemParam {
            static public final String SYSTEM_LOGO_INDEX = "byLogoIndex";
            static public final String SYSTEM_BUTTON_LIGHT = "bButtonLight";
            static public final String SYSTEM_BUTTON_LIGHT_COLOR = "byButtonLightColor";
        }

        static public class BluetoothParam {
            static public final String BT_CONNECT_STATE = "byBTConnectState";
            static public final String BT_NAME = "sBTName";
            static public final String BT_HIS_CONNECT_DEV = "sBTHisConnectDev";
            static public final String BT_IS_DISCOVERING = "bBTIsDiscovering";
            static public final String BT_IS_NEED_AUTO_OPNE = "bBTIsNeedAutoOpen";
        }

        static public class DeviceStateParam {
            static public final String DEV_STATE = "iDevState";
        }

        static public class VersionParam {
            static public final String VERSION_MCU = "sMcuVersion";
        }

        static public class CommSettingParam {
            static public final String COMM_BRIGHTNESS = "byBrightness";
            static public final String COMM_AUTO_SET_BRIGHTNESS = "bAutoSetBrightness";
            static public final String COMM_NIGHT_BRIGHTNESS = "byNightBrightness";
            static public final String COMM_DAY_BRIGHTNESS = "byDayBrightness";
            static public final String COMM_IS_NEED_KEY_SOUND = "bIsNeedKeySound";
            static public final String COMM_NAVI_MIX_VALUE = "byNaviMixValue";
            static public final String COMM_NAVI_MIX = "bNaviMix";
            static public final String COMM_LAN_SETTING = "byLanguage";
            static public final String COMM_VOICE_CALL = "byStream_voice_call";
            static public final String COMM_MUSIC = "byStream_music";
            static public final String COMM_GIS = "byStream_gis";

            static public final String COMM_TAIL_STATE = "bTailState";
            static public final String COMM_STOP_VEDIO = "bStopVedio";
            /**
             * These differ from the DisPlayParam keys only by the missing DS suffix
             * (byVedioBrightness versus byVedioBrightnessDS), so each name addresses a separate
             * row.
             */
            static public final String COMM_VEDIO_BRIGHTNESS = "byVedioBrightness";
            static public final String COMM_BACKCAR_BRIGHTNESS = "byBackCarBrightness";
        }
    };
};
