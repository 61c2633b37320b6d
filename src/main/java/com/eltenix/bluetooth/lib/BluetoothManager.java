/*
 * Acts as a single shared front end over four Bluetooth helper objects (settings, music, phone
 * call and phone book). It forwards UI commands to those helpers and turns their numeric callback
 * codes into calls on the registered listener interfaces. Each helper reports through an anonymous
 * onListChangeListener held in a field. Those listeners update shared state, such as the paired
 * and unpaired device lists and the static contact and call-log caches, then call the matching
 * onNotify method, which does nothing while no listener is registered. Contacts and call logs are
 * read from content providers filtered by the connected device's address, often on a cached thread
 * pool, with volatile flags stopping overlapping reloads.
 */
package com.eltenix.bluetooth.lib;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.eltenix.EltenixServer;
import com.eltenix.bluetooth.Listener.BTCallLogListener;
import com.eltenix.bluetooth.Listener.BTConnectStatusListener;
import com.eltenix.bluetooth.Listener.BTMusicListener;
import com.eltenix.bluetooth.Listener.BTPhoneCallListener;
import com.eltenix.bluetooth.Listener.BTPhonebookListener;
import com.eltenix.bluetooth.Listener.BTSettingListener;
import com.eltenix.bluetooth.lib.util.PinyinUtil;
import com.eltenix.globallib.contentprovider.ContentData;
import com.eltenix.globallib.globaldatamanager.GlobaldataManager;
import com.eltenix.key.KeyDef;
import com.eltenix.key.keyFocuser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The constructor is private, so getBluetoothManagerInstance is the only way to obtain an
 * instance, and the same object is then returned to every caller.
 */
public class BluetoothManager {
    private static final String TAG = BluetoothManager.class.getSimpleName();
    /**
     * The singleton is created lazily with the application context and is never set back to null
     * in this class.
     */
    private static BluetoothManager blueManager;
    private Context context;
    public static String PACKAGENAME = "com.eltenix.service";
    public static String SERVICE_PACKAGENAME = "com.eltenix.service";
    public static String CLASSNAME = "com.eltenix.service.bluetooth.BluetoothService";
    //回调
    private BTSettingListener btSettingListener;
    /**
     * Each listener field holds at most one subscriber. Registering replaces the previous one, and
     * every onNotify method skips its work while its field is null.
     */
    private BTMusicListener btMusicListener;
    private BTPhoneCallListener btPhoneCallListener;
    private BTPhonebookListener btPhonebooklister;
    private BTConnectStatusListener btConnectStatusListener;
    private BTCallLogListener btCallLogListener;
    // 已配对列表（已连接的也属于这一列表）
    private List<BluetoothDeviceData> btDevicePairedList = new ArrayList<BluetoothDeviceData>();
    /**
     * Holds devices reported as not bonded. It is filled by onBTDeviceChange and emptied when a
     * scan starts or Bluetooth turns off. A device's MAC address identifies it in both this list
     * and the paired list.
     */
    private List<BluetoothDeviceData> btDeviceUnpairedList = new ArrayList<BluetoothDeviceData>();
    //BT Setting ui updata
    public static final int MSG_INIT_OK = 0; //init ok
    /**
     * These are codes for onNotifyBTSettingMethod. MSG_INIT_OK, MSG_BLUETOOTH_REFRESH and the
     * delete and pair-dialog codes have no case there, so passing them notifies nothing.
     */
    public static final int MSG_BLUETOOTH_STATE_ON = 1; //bluetooth on
    public static final int MSG_BLUETOOTH_STATE_OFF = 2; //bluetooth off
    public static final int MSG_BLUETOOTH_REFRESH = 3;    //refresh ui
    public static final int MSG_BLUETOOTH_UPDATA_PAIR_LIST = 4;
    public static final int MSG_BLUETOOTH_SCAN_START = 5;
    public static final int MSG_BLUETOOTH_SCAN_END = 6;
    public static final int MSG_BLUETOOTH_DELETE_DEVICE = 7;
    public static final int MSG_BLUETOOTH_UPDATA_UNPAIR_LIST = 8;
    public static final int MSG_BLUETOOTH_OPEN_PAIR_DIALOG = 9;
    public static final int MSG_BLUETOOTH_DELETE_UNPAIR_DEVICE = 10;
    //判断当前蓝牙是否开启
    private boolean mIsBTOn = false;
    //是否自动连接上次连接的设备
    private boolean mIsAutoConnect = true;
    //是否是蓝牙操作的状态
    private boolean mIsBTOperation = false;
    //是否连接上一个设备
    private boolean mIsConnect = false;
    //是否需要连接设备
    private boolean mIsNeedConnet = false;
    private int mAutoStartPhoneBook = 1; //auto phone book when connected
    /**
     * These are compared with getRemote_connect_status() in onBTDeviceChange. Any status outside
     * bonded, not bonded and connected, including BLUETOOTH_DEVICE_STATE_DISCONNECT, takes the
     * default branch there.
     */
    public static final int BLUETOOTH_DEVICE_BONDED = 0;
    public static final int BLUETOOTH_DEVICE_NOBOND = 1;
    public static final int BLUETOOTH_DEVICE_STATE_DISCONNECT = 2;
    public static final int BLUETOOTH_DEVICE_STATE_CONNECT = 3;

    /**
     * init creates the settings, music and phone book helpers. bluetoothPhoneClass is built lazily
     * by registerBTPhoneListener or isAudioTowardsAG and is set back to null by
     * unregisterBTPhoneListener.
     */
    private BluetoothSetClass bluetoothSetClass;
    private BluetoothMusicClass bluetoothMusicClass;
    private BluetoothPhoneBookClass bluetoothPhoneBookClass;
    private BluetoothPhoneClass bluetoothPhoneClass;

    //music
    public static final int MSG_UPDATA_METADATA = 2;
    /**
     * These are music codes for onNotifyBTMusicMethod, where code 0 means init success. Their
     * values overlap the setting and phone codes, which is harmless because each code set goes to
     * its own dispatcher.
     */
    public static final int MSG_UPDATA_PLAYSTATE = 3;
    public static final int MUSIC_STATE_STOP = 0;
    public static final int MUSIC_STATE_PLAY = 1;
    public static final int MUSIC_STATE_PAUSE = 2;

    //phone
    public static final int BLUETOOTH_MSG_DISCONNECT = 100;
    /**
     * The phone helper's onListener copies its what value unchanged into the Message for
     * onNotifyBTPhoneMethod. Only these five codes (0, 1, 2, 3 and 100) reach the phone listener,
     * and any other code is dropped.
     */
    public static final int BLUETOOTH_SERVICE_READY = 0;
    public static final int BLUETOOTH_UPDATA_SCO_STATE = 1;
    public static final int MSG_UPDATA_PHONE_UI = 2;
    public static final int MSG_UPDATA_CALL_TIME = 3;

    //phone Book
    private static final int BLUETOOTH_PHONEBOOK_CALL_NUMBER_MAX = 17;  //最大电话号码数

    // key command
    private static final int KEY_CMD_DELETE = 0;
    private static final int KEY_CMD_SHOWNUMBER = 1;
    private static final int KEY_CMD_SHOW_KEYWOARD = 2;
    private static final int KEY_CMD_DELETE_ALL = 3;

    /**
     * The type argument of getCursor selects the provider to read: 1 reads contacts and 2 reads
     * call history. Any other value gives a null cursor.
     */
    public static final int PHONEBOOK_CONTACT_TYPE = 1;
    public static final int PHONEBOOK_HISTROY_TYPE = 2;

    //手机联系人表
    private static final String AUTOHORITY = "com.autochips.bluetooth.contacts";
    private static final String TABLE_NAME = "bluetooth_contacts_table";
    private static final Uri CONTENT_URI = Uri.parse("content://" + AUTOHORITY + "/" + TABLE_NAME);
    private static final String DATA_AUTOHORITY = "com.autochips.bluetooth.contactsData";
    private static final String DATA_TABLE_NAME = "bluetooth_contacts_data_table";
    /**
     * Per-contact data rows are linked to contact rows through contacts_id. data1 is read as the
     * phone number, and the same table is also searched by display_name in getContactByNumber.
     */
    private static final Uri DATA_CONTENT_URI = Uri.parse("content://" + DATA_AUTOHORITY + "/" + DATA_TABLE_NAME);
    private static final String ID = "_id";
    private static final String DISPLAY_NAME = "display_name";
    private static final String REMOTE_PATH = "remote_path";
    private static final String REMOTE_ADDR = "remote_addr";
    /**
     * This selection has one placeholder, bound to the connected device address, so only that
     * device's contacts are returned. CONTACT_SELECT_ALL has exactly the same text.
     */
    private static final String CONTACT_SELECT_LIMIT = REMOTE_ADDR + "=?";
    private static final String CONTACT_SELECT_ALL = REMOTE_ADDR + "=?";
    private static final String MIME_TYPE = "mime_type";
    private static final String DATA1 = "data1";
    private static final String DATA2 = "data2";
    private static final String CONTACTS_ID = "contacts_id";
    /**
     * These selections each bind a single value: a contact _id for data rows, an exact number for
     * data1, or an _id for the contact table.
     */
    private static final String CONTACTDATA_SELECT = CONTACTS_ID + "=?";
    private static final String CONTACT_SELECT_BY_NUMBER = DATA1 + "=?";
    private static final String CONTACT_SELECT_BY_ID = ID + "=?";

    //手机通话记录表
    private static final String CALL_AUTOHORITY = "com.autochips.bluetooth.calllog";
    private static final String CALL_TABLE_NAME = "bluetooth_calllog_table";
    /**
     * The call history table has its own authority. Its rows hold a number, a name, a call type, a
     * call time and the owning device address.
     */
    private static final Uri CALL_CONTENT_URI = Uri.parse("content://" + CALL_AUTOHORITY + "/" + CALL_TABLE_NAME);
    private static final String CALL_PHONE_NUMBER = "phone_number";
    private static final String CALL_DISPLAY_NAME = "display_name"; //contacts display name
    private static final String CALL_CALL_TYPE = "call_type";
    private static final String CALL_CALL_TIME = "call_time";
    private static final String CALL_REMOTE_ADDR = "remote_addr";
    /**
     * This filters call history to the connected device in the same way that CONTACT_SELECT_LIMIT
     * filters contacts.
     */
    private static final String CALL_SELECT_LIMIT = CALL_REMOTE_ADDR + "=?";
    private static final String CALL_SELECT_ALL = CALL_REMOTE_ADDR + "=?";
    private static final String CONTACTDATA_SEARCH = DISPLAY_NAME + " LIKE ? or " + DATA1 + " LIKE ?";
    private static final String CONTACT_SELECT_ID = ID + "=?";

    //user phone book operation type
    private static final int PHONEBOOK_STATE_START = 1;
    /**
     * These are arg1 values carried by the phone book helper's download events (cmd 2 and 3). The
     * numbers do not follow the declaration order: ERR is 3 and FINSH is 4.
     */
    private static final int PHONEBOOK_STATE_STOP = 2;
    private static final int PHONEBOOK_STATE_FINSH = 4;
    private static final int PHONEBOOK_STATE_ERR = 3;

    /**
     * The contact and call-log caches are static, so they survive listener changes and are shared
     * with pool threads. synchronizedList makes each single add, clear or size call atomic while
     * other threads may clear the lists.
     */
    private static List<BluetoothPhoneBookData> btPhoneBooks = Collections.synchronizedList(new ArrayList<BluetoothPhoneBookData>());
    private static List<BluetoothPhoneBookData> btCallLogs = Collections.synchronizedList(new ArrayList<BluetoothPhoneBookData>());


    //线程池执行一些任务
    private static final ExecutorService threadPool = Executors.newCachedThreadPool();

    /**
     * Runs background work, here the provider reloads after download events, on a cached pool that
     * reuses idle threads and creates new ones when none are free.
     */
    public static void execute(Runnable runnable) {
        threadPool.execute(runnable);
    }

    /**
     * These event codes are shared by onNotifyBTPhoneBookMethod and onNotifyBTCallLOGMethod. INDEX
     * and COUNT pass their number in arg1, and the other codes ignore it.
     */
    private static final int MSG_CONTACTS_CALLLOGS_NOTIFY_INDEX = 0;
    private static final int MSG_CONTACTS_CALLLOGS_NOTIFY_COUNT = 1;
    private static final int MSG_CONTACTS_CALLLOGS_NOTIFY_LIST = 2;
    private static final int MSG_CONTACTS_CALLLOGS_NOTIFY_START = 3;
    private static final int MSG_CONTACTS_CALLLOGS_NOTIFY_STOP = 4;
    private static final int MSG_CONTACTS_CALLLOGS_NOTIFY_ERROR = 5;
    private static final int MSG_CONTACTS_CALLLOGS_NOTIFY_FINISH = 6;

    /**
     * These are compared with globaldataManager.getBTConnectState(). isConnect is true only for 2,
     * and isBluetoothOn's fallback treats only 0 as off.
     */
    public static byte BT_CONNECT_IS_NONE = 1;          //未连接也未断开
    public static byte BT_CONNECT_IS_CONNECTED = 2;    //是否已连接
    public static byte BT_CONNECT_IS_CLOSE = 0;         //是否已断开连接

    /**
     * These flags stop queryContacts and queryCallLogs from running twice at once. The
     * check-and-set runs under this object's lock, the reset is a plain volatile write, and
     * stopDownloadContacts clears both flags.
     */
    private volatile boolean isQueryContacts;
    private volatile boolean isQueryCallLogs;
    private GlobaldataManager globaldataManager;
    /**
     * This is looked up in init through the system service named eltenix_manager. It is used only
     * to request and abandon key focus.
     */
    private EltenixServer eltenixServer;

    // 请求按键焦点
    private keyFocuser keyFocusListener = new keyFocuser() {
        @Override
        public int getDescriptor() throws RemoteException {
            return super.getDescriptor();
        }

        // Acts only when a hang-up or answer key is released, so a single press ends or accepts a
        // call once. It returns true for those two key types whatever the action, and false for
        // every other key. Both actions go through bluetoothPhoneClass.
        @Override
        public boolean OnKeyEvent(int key, int state) {
            boolean bRet = true;
            KeyDef.KeyType keyType = KeyDef.KeyType.nativeToType(key);
            KeyDef.KeyAction keyAction = KeyDef.KeyAction.nativeToType(state);
            switch (keyType) {
                case KEY_HANGUP:
                    if (keyAction == KeyDef.KeyAction.KEY_ACTION_UP) {
                        terminateCall();
                    }
                    break;
                case KEY_ANSWER:
                    if (keyAction == KeyDef.KeyAction.KEY_ACTION_UP) {
                        acceptCall();
                    }
                    break;
                default:
                    bRet = false;
                    break;
            }
            return bRet;
        }

        @Override
        public void OnKeyFocusChange(int focus) {

        }
    };

    /**
     * Receives change notices from GlobaldataManager. When msg.obj equals byBTConnectState, it
     * reads the connect state again and passes the fresh value to the connect-status listener. Any
     * other notice is only logged.
     */
    private Handler globalHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.e(TAG, "msg====msg.what==>" + msg.what + "msg.obj===" + msg.obj);
            if (msg.obj.equals("byBTConnectState") && btConnectStatusListener != null)
                btConnectStatusListener.onNotifyBTConnectStateChange(globaldataManager.getBTConnectState());
        }

        ;
    };

    /**
     * init runs immediately, so the three helpers and globaldataManager exist as soon as
     * construction returns.
     */
    private BluetoothManager(Context conext) {
        context = conext;
        init();
    }

    /**
     * The null check on bluetoothSetClass lets the helpers be built only once. Each helper
     * receives its listener field, and those field initializers have already run before the
     * constructor body, so they are non-null here. The phone call helper is not created here.
     */
    @SuppressLint("WrongConstant")
    private void init() {
        if (bluetoothSetClass == null) {
            bluetoothSetClass = new BluetoothSetClass();
            bluetoothMusicClass = new BluetoothMusicClass();
            bluetoothPhoneBookClass = new BluetoothPhoneBookClass();
            bluetoothPhoneBookClass.initBluetoothPhoneBook(context, onBluetoohPhoneBookListener);
            bluetoothSetClass.intiBluetoothSet(context, onBTSettingListener);
            bluetoothMusicClass.intiBluetoothMusic(context, onBluetoothMusicListener);
        }
        eltenixServer = (EltenixServer) context.getSystemService("eltenix_manager");
        // 初始化global data对象
        globaldataManager = new GlobaldataManager(context, globalHandler, ContentData.TAB_CUSTOME_DATA);
    }

    /*
    请求按键焦点;
    */
    public void registerCallOnKeyEvent() {
        // While focus is held, keyFocusListener receives key events. Release it with
        // unRegisterCallOnKeyEvent, which must be given the same listener object.
        eltenixServer.requestKeyFocus(keyFocusListener);
    }

    /*
    放弃按键焦点
     */
    public void unRegisterCallOnKeyEvent() {
        // Abandons focus for the same keyFocusListener instance that registerCallOnKeyEvent
        // requested, so hang-up and answer keys are no longer handled here.
        eltenixServer.abandonKeyFocus(keyFocusListener);
    }

    /**
     * Tears down only the settings helper. The music, phone book and phone helpers are left as
     * they are, and the singleton keeps its reference.
     */
    public void release() {
        bluetoothSetClass.deinitBluetoothSet();
    }

    /**
     * Passing the application context keeps any Activity passed in from being held by the
     * long-lived singleton. After the first call, the context argument is ignored.
     */
    public static BluetoothManager getBluetoothManagerInstance(Context context) {
        Log.e(TAG, "blueManager===" + blueManager);
        if (blueManager == null) {
            blueManager = new BluetoothManager(context.getApplicationContext());
        }
        return blueManager;
    }


    /**
     * This is the only listener that globalHandler notifies. Each call replaces the previous one
     * rather than adding another.
     */
    public void setBTConnectStatusListener(BTConnectStatusListener btConnectStatusListener) {
        this.btConnectStatusListener = btConnectStatusListener;
    }

    //注册蓝牙设置的回调
    public void registerBTSettingListener(BTSettingListener btSettingListener) {
        this.btSettingListener = btSettingListener;
    }

    /**
     * Clears the field whatever listener is passed in, even one that was never registered.
     */
    public void unRegisterBTSettingListener(BTSettingListener btSettingListener) {
        this.btSettingListener = null;
    }

    /**
     * Dispatches a setting code to btSettingListener. The lists argument is ignored, because both
     * list cases pass this object's own paired or unpaired list. Codes with no case do nothing.
     */
    public void onNotifyBTSettingMethod(int what, List<BluetoothDeviceData> lists) {
        Log.e(TAG, "onNotifyBTSettingMethod==" + btSettingListener);
        if (btSettingListener != null) {
            switch (what) {
                case MSG_BLUETOOTH_STATE_ON://打开蓝牙的回调
                    btSettingListener.onNotifyBTSwitchStateOn();
                    break;
                case MSG_BLUETOOTH_STATE_OFF://关闭蓝牙的回调
                    btSettingListener.onNotifyBTSwitchStateOff();
                    break;
                case MSG_BLUETOOTH_UPDATA_PAIR_LIST://更新已配对列表的回调
                    btSettingListener.onNotifyOnUpdateUIPairedList(btDevicePairedList);
                    break;
                case MSG_BLUETOOTH_SCAN_START://开始扫描的回调
                    btSettingListener.onNotifyScanDeviceStart();
                    break;
                case MSG_BLUETOOTH_SCAN_END://扫描结束的回调
                    btSettingListener.onNotifyScanDeviceEnd();
                    break;
                case MSG_BLUETOOTH_UPDATA_UNPAIR_LIST://更新未配对列表的回调
                    btSettingListener.onNotifyOnUpdateUIUnpairedList(btDeviceUnpairedList);
                    break;
            }
        }
    }


    /**
     * Sends code 0 right away, so a new listener gets onNotifyBTMusicInitSuccess as soon as it
     * registers, before any helper event arrives.
     */
    public void registerBTMusicListener(BTMusicListener btMusicListener) {
        this.btMusicListener = btMusicListener;
        Log.e(TAG, "registerBTMusicListener btMusicListener===" + btMusicListener);
        Message msg = new Message();
        msg.what = 0;
        onNotifyBTMusicMethod(msg);
    }

    public void unRegisterBTMusicListener() {
        Log.e(TAG, "unRegisterBTMusicListener");
        this.btMusicListener = null;
    }

    /**
     * msg.obj must be a BluetoothMusicData for codes 2 and 3, since it is cast. Code 0 ignores
     * obj.
     */
    public void onNotifyBTMusicMethod(Message msg) {
        Log.e(TAG, "btMusicListener==" + btMusicListener);
        if (btMusicListener != null) {
            switch (msg.what) {
                case 0:
                    btMusicListener.onNotifyBTMusicInitSuccess();
                    break;
                case MSG_UPDATA_METADATA:
                    btMusicListener.onNotifyBTMusicID3Info((BluetoothMusicData) msg.obj);
                    break;
                case MSG_UPDATA_PLAYSTATE:
                    btMusicListener.onNotifyBTMusicPlayState((BluetoothMusicData) msg.obj);
                    break;
            }
        }
    }

    /**
     * Creates and initializes the phone call helper only on the first registration or after
     * unregisterBTPhoneListener. Later registrations just swap the listener, so events go to
     * whichever listener was set last.
     */
    public void registerBTPhoneListener(BTPhoneCallListener btPhoneCallListener) {
        this.btPhoneCallListener = btPhoneCallListener;
        if (bluetoothPhoneClass == null) {
            bluetoothPhoneClass = new BluetoothPhoneClass();
            bluetoothPhoneClass.intiBluetoothPhoneCall(context, onBluetoothPhoneListener);
        }
    }

    /**
     * Deinitializes and drops the helper, so the next registerBTPhoneListener builds a fresh one.
     * Call controls such as acceptCall need a helper to be in place.
     */
    public void unregisterBTPhoneListener() {
        bluetoothPhoneClass.deinitBluetoothPhoneCall();
        bluetoothPhoneClass = null;
        btPhoneCallListener = null;
    }

    /**
     * For BLUETOOTH_UPDATA_SCO_STATE, the whole Message is handed over, so arg1 and arg2 reach the
     * listener. MSG_UPDATA_PHONE_UI casts msg.obj to BluetoothPhoneBookData.
     */
    private void onNotifyBTPhoneMethod(Message msg) {
        if (btPhoneCallListener != null) {
            switch (msg.what) {
                case BLUETOOTH_SERVICE_READY:
                    btPhoneCallListener.onNotifyServieReady();
                    break;
                case BLUETOOTH_UPDATA_SCO_STATE:
                    btPhoneCallListener.onNotifySocState(msg);
                    break;
                case BLUETOOTH_MSG_DISCONNECT:
                    btPhoneCallListener.onNotifyServiceDisconnect();
                    break;
                case MSG_UPDATA_PHONE_UI:
                    btPhoneCallListener.onNotifyPhoneCallUI((BluetoothPhoneBookData) msg.obj);
                    break;
                case MSG_UPDATA_CALL_TIME:
                    btPhoneCallListener.onNotifyPhoneCallTime();
                    break;
            }
        }
    }

    /**
     * init already builds the phone book helper, so the null branch runs only if it is still
     * absent. The listener replaces any earlier one.
     */
    public void registerBTPhonebookListener(BTPhonebookListener btPhonebookListener) {
        this.btPhonebooklister = btPhonebookListener;
        if (bluetoothPhoneBookClass == null) {
            bluetoothPhoneBookClass = new BluetoothPhoneBookClass();
            bluetoothPhoneBookClass.initBluetoothPhoneBook(context, onBluetoohPhoneBookListener);
        }
    }

    /**
     * Sends contacts only when the helper's download state is 2, 3 or 4 and a listener is set.
     * With an empty cache, it reloads the provider on the calling thread, which in turn notifies
     * the listener. Otherwise it passes the cached list directly. In any other state nothing is
     * sent.
     */
    public void getBTContacts() {
        Log.e(TAG, "getBTContacts");
        int contactsDownState = bluetoothPhoneBookClass.getContactsDownState();
        Log.e(TAG, "contactsDownState==" + contactsDownState + "btPhonebooklister==" + btPhonebooklister + "btPhoneBooks==" + btPhoneBooks.size());
        if (contactsDownState == 4 || contactsDownState == 3 || contactsDownState == 2) {
            if (btPhonebooklister != null) {
                if (btPhoneBooks.size() <= 0) {
                    queryContacts(PHONEBOOK_CONTACT_TYPE);
                } else {
                    Log.e(TAG, "getBTContacts btPhoneBooks==" + btPhoneBooks);
                    btPhonebooklister.onNotifyDownloadContactsList(btPhoneBooks);
                }
            }
        }
    }

    public void unRegisterBTPhonebookListener() {
        this.btPhonebooklister = null;
    }

    /**
     * Maps event codes to the phone book listener. The LIST case always passes the static
     * btPhoneBooks object itself, so later adds and clears change the list the listener already
     * holds.
     */
    public void onNotifyBTPhoneBookMethod(int type, int arg1) {
        if (btPhonebooklister == null) return;
        switch (type) {
            case MSG_CONTACTS_CALLLOGS_NOTIFY_INDEX:
                btPhonebooklister.onNotifyDownloadContactsIndex(arg1);
                break;
            case MSG_CONTACTS_CALLLOGS_NOTIFY_COUNT:
                btPhonebooklister.onNotifyDownloadContactsCount(arg1);
                break;
            case MSG_CONTACTS_CALLLOGS_NOTIFY_LIST:
                btPhonebooklister.onNotifyDownloadContactsList(btPhoneBooks);
                break;
            case MSG_CONTACTS_CALLLOGS_NOTIFY_START:
                btPhonebooklister.onNotifyDownloadContactsStart();
                break;
            case MSG_CONTACTS_CALLLOGS_NOTIFY_STOP:
                btPhonebooklister.onNotifyDownloadContactsStop();
                break;
            case MSG_CONTACTS_CALLLOGS_NOTIFY_ERROR:
                btPhonebooklister.onNotifyDownloadContactsError();
                break;
            case MSG_CONTACTS_CALLLOGS_NOTIFY_FINISH:
                btPhonebooklister.onNotifyDownloadContactsFinish();
                break;
        }
    }

    /**
     * Replaces any earlier call-log listener and builds the phone book helper only if it is still
     * absent.
     */
    public void registerBTCallLogListener(BTCallLogListener btCallLogListener) {
        this.btCallLogListener = btCallLogListener;
        if (bluetoothPhoneBookClass == null) {
            bluetoothPhoneBookClass = new BluetoothPhoneBookClass();
            bluetoothPhoneBookClass.initBluetoothPhoneBook(context, onBluetoohPhoneBookListener);
        }
    }

    /**
     * Follows the same rule as getBTContacts, using the call history state. When the cache is
     * empty, queryCallLogs runs on the caller's thread.
     */
    public void getBTCallLogs() {
        int calllogState = bluetoothPhoneBookClass.getContCallhistroyState();
        if (calllogState == 4 || calllogState == 3 || calllogState == 2) {
            if (btCallLogListener != null) {
                if (btCallLogs.size() <= 0) {
                    queryCallLogs(PHONEBOOK_HISTROY_TYPE);
                } else {
                    btCallLogListener.onNotifyDownloadCallLogsList(btCallLogs);
                }
            }
        }

    }

    public void unRegisterBTCallLogListener() {
        this.btCallLogListener = null;
    }

    /**
     * Mirrors onNotifyBTPhoneBookMethod for the call-log listener. The LIST case always passes the
     * static btCallLogs object.
     */
    public void onNotifyBTCallLOGMethod(int type, int arg1) {
        if (btCallLogListener == null) return;
        switch (type) {
            case MSG_CONTACTS_CALLLOGS_NOTIFY_INDEX:
                btCallLogListener.onNotifyDownloadCallLogsIndex(arg1);
                break;
            case MSG_CONTACTS_CALLLOGS_NOTIFY_COUNT:
                btCallLogListener.onNotifyDownloadCallLogsCount(arg1);
                break;
            case MSG_CONTACTS_CALLLOGS_NOTIFY_LIST:
                btCallLogListener.onNotifyDownloadCallLogsList(btCallLogs);
                break;
            case MSG_CONTACTS_CALLLOGS_NOTIFY_START:
                btCallLogListener.onNotifyDownloadCallLogsStart();
                break;
            case MSG_CONTACTS_CALLLOGS_NOTIFY_STOP:
                btCallLogListener.onNotifyDownloadCallLogsStop();
                break;
            case MSG_CONTACTS_CALLLOGS_NOTIFY_ERROR:
                btCallLogListener.onNotifyDownloadCallLogsError();
                break;
            case MSG_CONTACTS_CALLLOGS_NOTIFY_FINISH:
                btCallLogListener.onNotifyDownloadCallLogsFinish();
                break;
        }
    }


    /**
     * Turns music helper callbacks into Messages for onNotifyBTMusicMethod, choosing the code from
     * the data's notify type or the event number.
     */
    private BluetoothMusicClass.onListChangeListener onBluetoothMusicListener = new BluetoothMusicClass.onListChangeListener() {

        @Override
        public void onBlueMusicData(BluetoothMusicData bluetoothMusicData) {
            Log.e(TAG, "bluetoothMusicData==" + bluetoothMusicData);
            // notify type 0 carries ID3 metadata, anything else the play state
            if (bluetoothMusicData.getNotifyType() == 0) {
                Message msg = new Message();
                msg.what = MSG_UPDATA_METADATA;
                msg.obj = bluetoothMusicData;
                onNotifyBTMusicMethod(msg);
            } else {
                Message msg = new Message();
                msg.what = MSG_UPDATA_PLAYSTATE;
                msg.obj = bluetoothMusicData;
                onNotifyBTMusicMethod(msg);
            }
        }

        @Override
        public void onListener(int what, int arg1, int arg2) {
            Log.e(TAG, "onListener==" + what);
            switch (what) {
                case 0: //music service ready
                    if (getBlueMusicData() != null) {
                        Message msg = new Message();
                        msg.what = MSG_UPDATA_METADATA;
                        msg.obj = getBlueMusicData();
                        onNotifyBTMusicMethod(msg);
                        // recycle returns the Message to Android's shared pool, which is why a new
                        // Message is created for the second notify instead of reusing the recycled
                        // one.
                        msg.recycle();
                        msg = new Message();
                        msg.what = MSG_UPDATA_PLAYSTATE;
                        msg.obj = getBlueMusicData();
                        onNotifyBTMusicMethod(msg);
                        msg.recycle();
                    }
                    break;
                case 101: //play state changed
                    if (getBlueMusicData().getPlay_status() != 1) {

                    }
                    break;
            }
        }
    };

    /**
     * Handles phone book helper events, with the download stage in arg1 for cmd 2 and 3. cmd 100
     * empties both caches, and 0xff is only logged.
     */
    private BluetoothPhoneBookClass.onListChangeListener onBluetoohPhoneBookListener = new BluetoothPhoneBookClass.onListChangeListener() {

        @Override
        public void onPhoneBookData(BluetoothPhoneBookData bluetoothPhoneBookData) {

        }

        @Override
        public void onListener(int cmd, int arg1, int arg2) {
            Log.e(TAG, "what==" + cmd);
            switch (cmd) {
                case 2:  //download phone book
                    Log.e(TAG, "arg1==" + arg1);
                    // A new download starts with an empty cache, and the emptied list is sent at
                    // once so the listener holds no entries from the previous run.
                    if (PHONEBOOK_STATE_START == arg1) {
                        btPhoneBooks.clear();
                        onNotifyBTPhoneBookMethod(MSG_CONTACTS_CALLLOGS_NOTIFY_START, 0);
                        onNotifyBTPhoneBookMethod(MSG_CONTACTS_CALLLOGS_NOTIFY_LIST, 0);  //notify UI to add manual
                    } else if (PHONEBOOK_STATE_FINSH == arg1) {
                        onNotifyBTPhoneBookMethod(MSG_CONTACTS_CALLLOGS_NOTIFY_FINISH, 0);
                        // Finish, stop and error all reload the provider on a pool thread, so
                        // whatever rows were stored before the download ended still reach the
                        // listener. isQueryContacts keeps a second reload from running at the same
                        // time.
                        execute(new Runnable() {
                            @Override
                            public void run() {
                                queryContacts(PHONEBOOK_CONTACT_TYPE);
                            }
                        });
                    } else if (PHONEBOOK_STATE_STOP == arg1) {
                        onNotifyBTPhoneBookMethod(MSG_CONTACTS_CALLLOGS_NOTIFY_STOP, 0);

                        execute(new Runnable() {
                            @Override
                            public void run() {
                                queryContacts(PHONEBOOK_CONTACT_TYPE);
                            }
                        });
                    } else if (PHONEBOOK_STATE_ERR == arg1) {
                        onNotifyBTPhoneBookMethod(MSG_CONTACTS_CALLLOGS_NOTIFY_ERROR, 0);
                        execute(new Runnable() {
                            @Override
                            public void run() {
                                queryContacts(PHONEBOOK_CONTACT_TYPE);
                            }
                        });
                    }
                    break;
                // Mirrors the contact branch for call logs: btCallLogs is cleared on start, and
                // queryCallLogs reloads on a pool thread after finish, stop or error.
                case 3://dowload call log
                    Log.e(TAG, "arg1==" + arg1);
                    if (PHONEBOOK_STATE_START == arg1) {
                        btCallLogs.clear();
                        onNotifyBTCallLOGMethod(MSG_CONTACTS_CALLLOGS_NOTIFY_START, 0);
                        onNotifyBTCallLOGMethod(MSG_CONTACTS_CALLLOGS_NOTIFY_LIST, 0);  //notify UI to add manual
                    } else if (PHONEBOOK_STATE_FINSH == arg1) {
                        onNotifyBTCallLOGMethod(MSG_CONTACTS_CALLLOGS_NOTIFY_FINISH, 0);
                        execute(new Runnable() {
                            @Override
                            public void run() {
                                queryCallLogs(PHONEBOOK_HISTROY_TYPE);
                            }
                        });
                    } else if (PHONEBOOK_STATE_STOP == arg1) {
                        onNotifyBTCallLOGMethod(MSG_CONTACTS_CALLLOGS_NOTIFY_STOP, 0);
                        execute(new Runnable() {
                            @Override
                            public void run() {
                                queryCallLogs(PHONEBOOK_HISTROY_TYPE);
                            }
                        });
                    } else if (PHONEBOOK_STATE_ERR == arg1) {
                        onNotifyBTCallLOGMethod(MSG_CONTACTS_CALLLOGS_NOTIFY_ERROR, 0);
                        execute(new Runnable() {
                            @Override
                            public void run() {
                                queryCallLogs(PHONEBOOK_HISTROY_TYPE);
                            }
                        });
                    }
                    break;
                // Empties both caches and sends each listener its now-empty list, contacts first
                // and then call logs.
                case 100:
                    btPhoneBooks.clear();
                    onNotifyBTPhoneBookMethod(MSG_CONTACTS_CALLLOGS_NOTIFY_LIST, 0);

                    btCallLogs.clear();
                    onNotifyBTCallLOGMethod(MSG_CONTACTS_CALLLOGS_NOTIFY_LIST, 0);
                    break;
                case 0xff:
                    Log.e(TAG, "bluetoothPhoneBookClass==" + bluetoothPhoneBookClass);
                    break;
            }
        }
    };
    /**
     * Relays phone helper events unchanged. Call data becomes MSG_UPDATA_PHONE_UI, and each
     * onListener event is copied with its arguments into a Message for onNotifyBTPhoneMethod.
     */
    private BluetoothPhoneClass.onListChangeListener onBluetoothPhoneListener = new BluetoothPhoneClass.onListChangeListener() {

        @Override
        public void onPhoneData(BluetoothPhoneBookData bluetoothPhoneBookData) {
            Log.e(TAG, "onPhoneData==" + bluetoothPhoneBookData);
            Message msg = new Message();
            msg.what = MSG_UPDATA_PHONE_UI;
            msg.obj = bluetoothPhoneBookData;
            onNotifyBTPhoneMethod(msg);
        }

        @Override
        public void onListener(int what, int arg1, int arg2) {
            Log.e(TAG, "onListener==" + what + "arg1" + arg1 + "arg2==" + arg2);
            Message msg = new Message();
            msg.what = what;
            msg.arg2 = arg2;
            msg.arg1 = arg1;
            onNotifyBTPhoneMethod(msg);
        }
    };

    /**
     * Turns settings helper events into updates of the device lists and calls to
     * onNotifyBTSettingMethod.
     */
    private BluetoothSetClass.onListChangeListener onBTSettingListener = new BluetoothSetClass.onListChangeListener() {

        @Override
        public void onListener(int cmd, int arg1, int arg2) {
            Log.e(TAG, "onListChangeListener==" + cmd);
            switch (cmd) {
                case 0: //service ready
                    // On service ready, the cached on/off state is refreshed, then a scan is
                    // started and the bonded devices are requested.
                    mIsBTOn = isBluetoothOn();
                    startSearch();
                    getBondDevice();
                    break;
                case 1: //bluetooth on
                    onNotifyBTSettingMethod(MSG_BLUETOOTH_STATE_ON, null);
                    onNotifyBTSettingMethod(MSG_BLUETOOTH_REFRESH, null);//refresh ui
                    // Bonded devices are requested again because both lists are emptied whenever
                    // Bluetooth turns off.
                    getBondDevice();
                    break;
                case 3: //bluetooth off
                    // Both lists are emptied after the off notice, and the empty lists are sent so
                    // the listener holds no devices.
                    onNotifyBTSettingMethod(MSG_BLUETOOTH_STATE_OFF, null);
                    //清空列表
                    btDevicePairedList.clear();
                    btDeviceUnpairedList.clear();
                    onNotifyBTSettingMethod(MSG_BLUETOOTH_UPDATA_PAIR_LIST, btDevicePairedList);
                    onNotifyBTSettingMethod(MSG_BLUETOOTH_UPDATA_UNPAIR_LIST, btDeviceUnpairedList);
                    break;
                case 4: //scan start
                    // Only the unpaired list is reset for a new scan; paired entries stay.
                    onNotifyBTSettingMethod(MSG_BLUETOOTH_SCAN_START, null);
                    //清空未配对列表
                    btDeviceUnpairedList.clear();
                    onNotifyBTSettingMethod(MSG_BLUETOOTH_UPDATA_UNPAIR_LIST, btDeviceUnpairedList);
                    break;
                case 5: //scan end
                    onNotifyBTSettingMethod(MSG_BLUETOOTH_SCAN_END, null);
                    break;
                case 6: //pair request
                    // Answers the request with setPairRequest(true) directly, without notifying
                    // the setting listener.
                    setPairRequest(true);
                    break;
            }
        }


        @Override
        public void onBTDeviceChange(BluetoothDeviceData blueDeviceData) {
            Log.e(TAG, "onBlueDeviceChange");
            int state = blueDeviceData.getRemote_connect_status();
            Log.e(TAG, "blueDeviceData = " + blueDeviceData);
            switch (state) {
                // For a bonded device, it is added to the paired list if absent and then removed
                // from the unpaired list if present. The unpaired list is sent again only when it
                // changed. Example: a device found at index 2 of the unpaired list is removed from
                // index 2.
                case BLUETOOTH_DEVICE_BONDED:
                    int pairValue = updatePairUnpairList(btDevicePairedList, blueDeviceData);
                    if (pairValue == -1) {
                        btDevicePairedList.add(blueDeviceData);
                    }
                    onNotifyBTSettingMethod(MSG_BLUETOOTH_UPDATA_PAIR_LIST, btDevicePairedList);
                    int unPairValue = updatePairUnpairList(btDeviceUnpairedList, blueDeviceData);
                    if (unPairValue != -1) {
                        btDeviceUnpairedList.remove(unPairValue);
                        onNotifyBTSettingMethod(MSG_BLUETOOTH_UPDATA_UNPAIR_LIST, btDeviceUnpairedList);
                    }
                    Log.e(TAG, "unPairValue===" + unPairValue + "pairValue==" + pairValue);
                    break;
                case BLUETOOTH_DEVICE_NOBOND: //未配对的状态,添加到配对界面
                    // For a device that is not bonded, the move is reversed: it is dropped from
                    // the paired list if present and added to the unpaired list if absent. The
                    // unpaired list is always sent again.
                    int pairValue1 = updatePairUnpairList(btDevicePairedList, blueDeviceData);
                    if (pairValue1 != -1) {
                        btDevicePairedList.remove(pairValue1);
                        onNotifyBTSettingMethod(MSG_BLUETOOTH_UPDATA_PAIR_LIST, btDevicePairedList);
                    }
                    int unPairValue1 = updatePairUnpairList(btDeviceUnpairedList, blueDeviceData);
                    Log.e(TAG, "unPairValue===" + unPairValue1 + "pairValue==" + pairValue1);
                    if (unPairValue1 == -1) {
                        btDeviceUnpairedList.add(blueDeviceData);
                    }
                    onNotifyBTSettingMethod(MSG_BLUETOOTH_UPDATA_UNPAIR_LIST, btDeviceUnpairedList);
                    break;
                // For a connected device, mIsConnect is set and the device is made sure to be in
                // the paired list. The unpaired list is left untouched.
                case BLUETOOTH_DEVICE_STATE_CONNECT:
                    mIsConnect = true;
                    int pairValue2 = updatePairUnpairList(btDevicePairedList, blueDeviceData);
                    Log.e(TAG, "pairValue===" + pairValue2);
                    if (pairValue2 == -1) {
                        btDevicePairedList.add(blueDeviceData);
                    }
                    onNotifyBTSettingMethod(MSG_BLUETOOTH_UPDATA_PAIR_LIST, btDevicePairedList);
                    break;
                // Any other status clears mIsConnect and adds the device to whichever of the two
                // lists lacks it. It can therefore end up listed in both.
                default:
                    mIsConnect = false;
                    int pairValue3 = updatePairUnpairList(btDevicePairedList, blueDeviceData);
                    if (pairValue3 == -1) {
                        btDevicePairedList.add(blueDeviceData);
                    }
                    onNotifyBTSettingMethod(MSG_BLUETOOTH_UPDATA_PAIR_LIST, btDevicePairedList);
                    int unPairValue3 = updatePairUnpairList(btDeviceUnpairedList, blueDeviceData);
                    if (unPairValue3 == -1) {
                        btDeviceUnpairedList.add(blueDeviceData);
                    }
                    onNotifyBTSettingMethod(MSG_BLUETOOTH_UPDATA_UNPAIR_LIST, btDeviceUnpairedList);
                    Log.e(TAG, "unPairValue===" + unPairValue3 + "pairValue==" + pairValue3);
                    break;
            }

        }

    };

    /**
     * Performs a linear search by MAC address. On the first match, it copies the incoming name and
     * status into the stored entry, keeping the stored object, and returns its index; otherwise it
     * returns -1. Example: with addresses A, B and C stored and B arriving with a new name, entry
     * 1 is renamed and 1 is returned. Callers add only on -1, so no duplicates are created.
     */
    private int updatePairUnpairList(List<BluetoothDeviceData> lists, BluetoothDeviceData blueDeviceData) {
        int count = -1;
        for (int i = 0; i < lists.size(); i++) {
            if (lists.get(i).getRemote_device_macaddr().equals(blueDeviceData.getRemote_device_macaddr())) {
                lists.get(i).setRemote_device_name(blueDeviceData.getRemote_device_name());
                lists.get(i).setRemote_connect_status(blueDeviceData.getRemote_connect_status());
                count = i;
                break;
            }
        }
        return count;
    }

    /**
     * 开启蓝牙
     */
    public void openBluetooth() {
        Log.e(TAG, "openBluetooth start");
        // Only forwards to the settings helper. mIsBTOn changes only when isBTOn runs or the
        // service-ready event arrives.
        bluetoothSetClass.openBluetooth();
    }

    /**
     * 关闭蓝牙
     */
    public void closeBluetooth() {
        Log.e(TAG, "closeBluetooth start");
        bluetoothSetClass.closeBluetooth();
    }

    /**
     * 是否开启了蓝牙
     *
     * @return
     */
    private boolean isBluetoothOn() {
        // A helper value of -1 falls back to the global connect state, where only
        // BT_CONNECT_IS_CLOSE (0) means off, so BT_CONNECT_IS_NONE counts as on. Otherwise 1 means
        // on and any other value means off. The helper is asked two or three times, one of them
        // only for the log line.
        Log.e(TAG, "isBluetoothOn start==" + bluetoothSetClass.isBluetoothOn());
        if (bluetoothSetClass.isBluetoothOn() == -1) {
            if (globaldataManager.getBTConnectState() == BT_CONNECT_IS_CLOSE) {
                return false;
            } else {
                return true;
            }
        } else {
            return bluetoothSetClass.isBluetoothOn() == 1 ? true : false;
        }

    }

    /**
     * 开启扫描蓝牙
     */
    public void startSearch() {
        Log.e(TAG, "startSearch start");
        // The unpaired list is cleared when the scan-start event (cmd 4) arrives, not here.
        bluetoothSetClass.startSearch();
    }

    /**
     * 停止扫描蓝牙
     */
    public void stopSearch() {
        Log.e(TAG, "stopSearch start");
        bluetoothSetClass.stopSearch();
    }

    /**
     * 连接设备
     *
     * @param address
     */
    public void connectDevice(String address) {
        Log.e(TAG, "connectDevice start");
        // The address is forwarded as is. The device lists change only when onBTDeviceChange later
        // reports the new status.
        bluetoothSetClass.connectDevice(address);
    }

    /**
     * 断开连接
     *
     * @param address
     */
    public void disConnectDevice(String address) {
        Log.e(TAG, "disConnectDevice start");
        bluetoothSetClass.disConnectDevice(address);
    }

    /**
     * 删除设备
     */
    public void removeDevice(String address) {
        Log.e(TAG, "removeDevice start");
        // The device stays in btDevicePairedList until an onBTDeviceChange event moves it; nothing
        // here edits the lists.
        bluetoothSetClass.removeDevice(address);
    }

    /**
     * 获取配对设备
     */
    public void getBondDevice() {
        Log.e(TAG, "getBondDevice start");
        // Also called on service ready and whenever Bluetooth turns on.
        bluetoothSetClass.getBondDevice();
    }

    /**
     * 设置主动配对
     */
    public void setPairRequest(boolean bindCar) {
        Log.e(TAG, "setPairRequest start");
        bluetoothSetClass.setPairRequest(bindCar);
    }

    public void setAutoConnect(boolean flag) {
        Log.e(TAG, "setAutoConnect start");
        bluetoothSetClass.setAutoConnect(flag);
    }

    public boolean getAutoConnect() {
        Log.e(TAG, "getAutoConnect start");
        return bluetoothSetClass.getAutoConnect();
    }

    public boolean isBTOn() {
        // Reads the state again on every call and stores the result in mIsBTOn.
        mIsBTOn = isBluetoothOn();
        return mIsBTOn;
    }

    /**
     * 是否连接
     *
     * @return
     */
    public boolean isConnect() {
        // True only for BT_CONNECT_IS_CONNECTED (2); both BT_CONNECT_IS_NONE and
        // BT_CONNECT_IS_CLOSE give false.
        int state = globaldataManager.getBTConnectState();
        Log.e(TAG, "isConnect==" + state);
        if (state == BT_CONNECT_IS_CONNECTED) {
            return true;
        } else {
            return false;
        }
    }

    public String getHistoryConnectDeviceAddress() {
        // The history device address and the adapter name are kept in GlobaldataManager, not in
        // the helpers.
        return globaldataManager.getBTHisConnectDev();
    }

    public String getBTName() {
        String name = globaldataManager.getBTName();
        return name;
    }

    public void setBTName(String name) {
        globaldataManager.setBTName(name);
    }


    public void play() {
        // Music controls go straight to the music helper created in init.
        bluetoothMusicClass.play();
    }

    public void pause() {
        bluetoothMusicClass.pause();
    }

    public void next() {
        bluetoothMusicClass.next();
    }

    public void prev() {
        bluetoothMusicClass.prev();
    }

    public void setPlayerState(boolean position) {
        bluetoothMusicClass.setPlayerState(position);
    }

    public BluetoothMusicData getBlueMusicData() {
        return bluetoothMusicClass.getBlueMusicData();
    }

    public void acceptCall() {
        // Call controls need bluetoothPhoneClass, which exists only after registerBTPhoneListener
        // or isAudioTowardsAG and until unregisterBTPhoneListener.
        bluetoothPhoneClass.acceptCall();
    }

    public void rejectCall() {
        bluetoothPhoneClass.rejectCall();
    }

    public void terminateCall() {
        bluetoothPhoneClass.terminateCall();
    }

    public void sendDTMFCode(byte code) {
        bluetoothPhoneClass.sendDTMFCode(code);
    }

    public void switchAudioMode(boolean direction) {
        bluetoothPhoneClass.switchAudioMode(direction);
    }

    public boolean isMicMute() {
        boolean flag = false;
        flag = bluetoothPhoneClass.isMicMute();
        return flag;
    }

    public void muteMic(boolean is_mute) {
        bluetoothPhoneClass.muteMic(is_mute);
    }

    public String getRemoteAddr() {
        // Prefers the phone call helper's address and falls back to the phone book helper only
        // when the call helper is null, not when it returns null. The result is null when neither
        // helper exists.
        String addr = null;
        if (bluetoothPhoneClass != null) addr = bluetoothPhoneClass.getRemoteAddr();
        else if (bluetoothPhoneBookClass != null) addr = bluetoothPhoneBookClass.getRemoteAddr();
        return addr;
    }

    public String getConnectDeviceName() {
        // Returns an empty string, not null, when the phone book helper is absent.
        String name = "";
        if (bluetoothPhoneBookClass != null) {
            name = bluetoothPhoneBookClass.getConnectDeviceName();
        }
        return name;
    }

    public void downloadContacts() {
        // Stops any running download and empties both caches first, so entries from an earlier run
        // are not kept alongside the new one.
        stopDownloadContacts();
        bluetoothPhoneBookClass.downloadContacts();
    }

    public void stopDownloadContacts() {
        // Also resets both query flags, so the next reload can start even while a pool thread is
        // still inside queryContacts or queryCallLogs. Both listeners then receive their emptied
        // lists.
        bluetoothPhoneBookClass.stopDownloadContacts();
        btCallLogs.clear();
        btPhoneBooks.clear();
        isQueryCallLogs = false;
        isQueryContacts = false;
        onNotifyBTPhoneBookMethod(MSG_CONTACTS_CALLLOGS_NOTIFY_LIST, 0);
        onNotifyBTCallLOGMethod(MSG_CONTACTS_CALLLOGS_NOTIFY_LIST, 0);

    }

    public void hfpCall(String phone_number) {
        Log.e(TAG, "hfpCall==" + phone_number);
        // Dialing goes through the phone book helper rather than bluetoothPhoneClass.
        bluetoothPhoneBookClass.hfpCall(phone_number);
    }

    public int getContactsDownState() {
        // Returns -1 when no phone book helper exists. isSyncedPhoneBooks reads the state through
        // this method.
        int state = -1;
        if (bluetoothPhoneBookClass != null) {
            state = bluetoothPhoneBookClass.getContactsDownState();
        }
        return state;
    }


    public int getContCallhistroyState() {
        int state = -1;
        if (bluetoothPhoneBookClass != null) {
            state = bluetoothPhoneBookClass.getContCallhistroyState();
        }
        return state;
    }

    public int getContactsDownNumber() {
        int count = 0;
        count = bluetoothPhoneBookClass.getContactsDownNumber();
        return count;
    }


    public int getCallhistroyNumber() {
        int count = 0;
        count = bluetoothPhoneBookClass.getCallhistroyNumber();
        return count;
    }

    public void setAutoAcept(boolean b) {
        bluetoothPhoneBookClass.setAutoAcept(b);
    }

    public boolean getAutoAcept() {
        boolean flag = false;
        flag = bluetoothPhoneBookClass.getAutoAcept();
        return flag;
    }

    /**
     * Returns null when there is no remote address or the type is unknown. Contacts are filtered
     * to the device address, and call history is filtered the same way and sorted by call_time,
     * newest first. The caller closes the cursor.
     */
    private Cursor getCursor(int type) {
        Cursor cursor = null;
        String remoteAddr = getRemoteAddr();
        if (remoteAddr == null) return cursor;
        if ("" == remoteAddr) return cursor;
        ContentResolver resolver = context.getContentResolver();
        switch (type) {
            case PHONEBOOK_CONTACT_TYPE:
                cursor = resolver.query(CONTENT_URI, new String[]{ID, DISPLAY_NAME, REMOTE_PATH}, CONTACT_SELECT_LIMIT, new String[]{remoteAddr}, null);
                break;
            case PHONEBOOK_HISTROY_TYPE:
                cursor = resolver.query(CALL_CONTENT_URI, new String[]{CALL_PHONE_NUMBER, CALL_DISPLAY_NAME, CALL_CALL_TYPE, CALL_CALL_TIME}, CALL_SELECT_LIMIT, new String[]{remoteAddr}, CALL_CALL_TIME + " DESC");
                break;
        }
        return cursor;
    }

    private void queryContacts(int type) {
        Log.e(TAG, "queryContacts isQueryContacts==" + isQueryContacts);
        // The check-and-set runs under the lock so only one thread proceeds; a concurrent call
        // returns without sending any event.
        synchronized (this) {
            if (isQueryContacts) return;
            isQueryContacts = true;
        }
        Log.e(TAG, "queryContacts==");
        Cursor cursor = getCursor(type);

        // With no cursor, the listener still receives a LIST event, and the flag is cleared so a
        // later call can run.
        if (cursor == null) {
            onNotifyBTPhoneBookMethod(MSG_CONTACTS_CALLLOGS_NOTIFY_LIST, 0);
            isQueryContacts = false;
            return;
        }
        Log.e(TAG, "queryContacts cursor.getCount()==" + cursor.getCount() + "cursor==" + cursor);
        onNotifyBTPhoneBookMethod(MSG_CONTACTS_CALLLOGS_NOTIFY_COUNT, cursor.getCount());
        if (cursor != null && cursor.moveToFirst()) {
            ContentResolver resolver = context.getContentResolver();
            // Sends INDEX for each contact row and LIST after that contact's numbers are appended,
            // so the listener sees the list grow. Entries are added to whatever the cache already
            // holds. Example: three contacts with 2, 0 and 1 numbers send INDEX 0, 1 and 2 and add
            // 3 entries.
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                onNotifyBTPhoneBookMethod(MSG_CONTACTS_CALLLOGS_NOTIFY_INDEX, i);
                int contactID = cursor.getInt(cursor.getColumnIndex(ID));
                Log.e(TAG, "contactID==" + contactID);
                // Data rows are looked up by the contact's _id. Each number becomes its own entry,
                // taking its name from the outer contact cursor.
                Cursor dataCursor = resolver.query(DATA_CONTENT_URI, new String[]{MIME_TYPE, DATA1, DATA2}, CONTACTDATA_SELECT, new String[]{String.valueOf(contactID)}, null);
                while (dataCursor.moveToNext()) {
                    BluetoothPhoneBookData bluetoothPhoneBookData = new BluetoothPhoneBookData();
                    bluetoothPhoneBookData.setPhoneNumber(dataCursor.getString(dataCursor.getColumnIndex(DATA1)));
                    bluetoothPhoneBookData.setPhoneName(cursor.getString(cursor.getColumnIndex(DISPLAY_NAME)));
                    btPhoneBooks.add(bluetoothPhoneBookData);
                }
                onNotifyBTPhoneBookMethod(MSG_CONTACTS_CALLLOGS_NOTIFY_LIST, 0);
                dataCursor.close();
            }
        } else {

            onNotifyBTPhoneBookMethod(MSG_CONTACTS_CALLLOGS_NOTIFY_LIST, 0);
        }
        if (cursor != null) {
            cursor.close();
        }
        Log.e(TAG, "btPhoneBooks==" + btPhoneBooks.size());
        isQueryContacts = false;
    }

    //根据电话号码寻找联系人信息
    public String getContactByNumber(String phone_number) throws Exception {
        // Finds a display name by exact number match in the data table, then keeps it only if the
        // owning contact row has the connected device address. Returns null when there is no
        // remote address, and an empty string when nothing matches.
        String contactName = "";
        int contactID = -1;
        String remoteAddr = "";
        String recordAddr = "";
        remoteAddr = getRemoteAddr();
        if (remoteAddr == null) return remoteAddr;
        if ("" == remoteAddr) return remoteAddr;
        ContentResolver resolver = context.getContentResolver();
        // Only the first matching data row is used, even if several contacts share the number.
        // With no match, contactID stays -1 and is used as the _id in the next query.
        Cursor cursor = resolver.query(DATA_CONTENT_URI, new String[]{CONTACTS_ID, DISPLAY_NAME}, CONTACT_SELECT_BY_NUMBER, new String[]{phone_number}, null);
        if (cursor.moveToNext()) {
            contactName = cursor.getString(cursor.getColumnIndex(DISPLAY_NAME));
            contactID = cursor.getInt(cursor.getColumnIndex(CONTACTS_ID));
        }
        cursor.close();

        cursor = resolver.query(CONTENT_URI, new String[]{REMOTE_ADDR}, CONTACT_SELECT_BY_ID, new String[]{String.valueOf(contactID)}, null);
        if (cursor.moveToNext()) {
            recordAddr = cursor.getString(cursor.getColumnIndex(REMOTE_ADDR));
        }
        cursor.close();
        // Example: a number whose contact row belongs to another device's address yields an empty
        // name instead of that contact's name.
        if (!recordAddr.equals(remoteAddr)) contactName = "";
        return contactName;
    }


    /**
     * Loads the connected device's call history, newest first, into btCallLogs. Rows with an empty
     * display name get one from getContactByNumber, and a failed lookup leaves the name empty.
     * Unlike queryContacts, LIST is sent once at the end, and COUNT only when at least one row
     * exists.
     */
    private void queryCallLogs(final int type) {
        synchronized (this) {
            if (isQueryCallLogs) return;
            isQueryCallLogs = true;
        }
        Log.e(TAG, "queryCallLogs==");
        Cursor cursor = getCursor(type);
        String number = null;
        String typeString = null;
        String name = null;
        if (cursor != null && cursor.moveToFirst()) {
            onNotifyBTCallLOGMethod(MSG_CONTACTS_CALLLOGS_NOTIFY_COUNT, cursor.getCount());
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                onNotifyBTCallLOGMethod(MSG_CONTACTS_CALLLOGS_NOTIFY_INDEX, i);
                number = cursor.getString(cursor.getColumnIndex(CALL_PHONE_NUMBER));
                typeString = cursor.getString(cursor.getColumnIndex(CALL_CALL_TYPE));
                name = cursor.getString(cursor.getColumnIndex(CALL_DISPLAY_NAME));

                // Only rows stored without a name trigger the extra lookup, which runs two more
                // provider queries per row.
                if (name.equals("")) {
                    try {
                        name = getContactByNumber(number);
                    } catch (Exception e1) {
                        name = "";
                        e1.printStackTrace();
                    }
                }
                BluetoothPhoneBookData bluetoothPhoneBookData = new BluetoothPhoneBookData();
                Log.e(TAG, "typeString=====>" + typeString);
                bluetoothPhoneBookData.setPhoneBookCallType(typeString);
                bluetoothPhoneBookData.setPhoneNumber(number);
                bluetoothPhoneBookData.setPhoneName(name);
                btCallLogs.add(bluetoothPhoneBookData);
                // The limit of 40 counts the whole cache, not just the rows read in this pass.
                // Example: with 35 entries already held, 5 more are added; with 40 or more already
                // held, one row is still added before the loop stops.
                if (btCallLogs.size() >= 40) {
                    break;
                }
            }
            onNotifyBTCallLOGMethod(MSG_CONTACTS_CALLLOGS_NOTIFY_LIST, 0);
        } else {
            onNotifyBTCallLOGMethod(MSG_CONTACTS_CALLLOGS_NOTIFY_LIST, 0);
        }
        if (cursor != null) {
            cursor.close();
        }
        isQueryCallLogs = false;
    }

    /**
     * Inserts at the head so the newest call comes first, matching the DESC order of the provider
     * query, then sends the whole list. The limit of 40 does not apply here.
     */
    public void addCallLogList(BluetoothPhoneBookData bluetoothPhoneBookData) {
        btCallLogs.add(0, bluetoothPhoneBookData);
        if (btCallLogListener != null)
            btCallLogListener.onNotifyDownloadCallLogsList(btCallLogs);
    }

    /**
     * Searches the device's contacts for numbers containing the given text and returns a new list.
     * The local btPhoneBooks hides the static cache of the same name, so the cache is not changed.
     * Results also go to onNotifySeachContactsList with the caller's type. If the address or
     * cursor is missing, the cache is sent through LIST and an empty list is returned.
     */
    public List<BluetoothPhoneBookData> queryContactsByNumber(String number, int type) {
        List<BluetoothPhoneBookData> btPhoneBooks = new ArrayList<BluetoothPhoneBookData>();
        Log.e(TAG, "queryContacts==");
        Cursor cursor = null;
        String remoteAddr = getRemoteAddr();
        if (remoteAddr == null || "" == remoteAddr) {
            onNotifyBTPhoneBookMethod(MSG_CONTACTS_CALLLOGS_NOTIFY_LIST, 0);
            return btPhoneBooks;
        }
        ContentResolver numberResolver = context.getContentResolver();
        cursor = numberResolver.query(CONTENT_URI, new String[]{ID, DISPLAY_NAME, REMOTE_PATH}, CONTACT_SELECT_LIMIT, new String[]{remoteAddr}, null);
        if (cursor == null) {
            onNotifyBTPhoneBookMethod(MSG_CONTACTS_CALLLOGS_NOTIFY_LIST, 0);
            return btPhoneBooks;
        }
        if (cursor != null && cursor.moveToFirst()) {
            ContentResolver resolver = context.getContentResolver();
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                int contactID = cursor.getInt(cursor.getColumnIndex(ID));
                // The number is bound as a parameter inside %...%, so 123 matches 0123456. Any %
                // or _ typed by the user still act as LIKE wildcards.
                Cursor dataCursor = resolver.query(DATA_CONTENT_URI, new String[]{MIME_TYPE, DATA1, DATA2}, CONTACTS_ID + "=? and " + DATA1 + " LIKE ?", new String[]{String.valueOf(contactID), "%" + number + "%"}, null);
                Log.e(TAG, "dataCursor==" + dataCursor.getCount());
                while (dataCursor.moveToNext()) {
                    BluetoothPhoneBookData bluetoothPhoneBookData = new BluetoothPhoneBookData();
                    bluetoothPhoneBookData.setPhoneNumber(dataCursor.getString(dataCursor.getColumnIndex(DATA1)));
                    bluetoothPhoneBookData.setPhoneName(cursor.getString(cursor.getColumnIndex(DISPLAY_NAME)));
                    btPhoneBooks.add(bluetoothPhoneBookData);
                }
                dataCursor.close();
            }
        }
        cursor.close();
        if (btPhonebooklister != null)
            btPhonebooklister.onNotifySeachContactsList(btPhoneBooks, type);
        Log.e(TAG, "btPhoneBooks==" + btPhoneBooks.size());
        return btPhoneBooks;
    }

    /**
     * Filters in Java after reading every data row of the device's contacts. If
     * PinyinUtil.isChinese accepts the input, a name must contain the input as typed. Otherwise
     * the name and the input both pass through PinyinUtil.getPinyin and lowercasing, and are
     * compared by substring. Like the number search, it returns a separate list and notifies
     * onNotifySeachContactsList.
     */
    public List<BluetoothPhoneBookData> queryContactsByName(String name, int type) {
        List<BluetoothPhoneBookData> btPhoneBooks = new ArrayList<BluetoothPhoneBookData>();
        Log.e(TAG, "queryContacts==");
        Cursor cursor = null;
        String remoteAddr = getRemoteAddr();
        if (remoteAddr == null || "" == remoteAddr) {
            onNotifyBTPhoneBookMethod(MSG_CONTACTS_CALLLOGS_NOTIFY_LIST, 0);
            return btPhoneBooks;
        }
        ContentResolver numberResolver = context.getContentResolver();
        cursor = numberResolver.query(CONTENT_URI, new String[]{ID, DISPLAY_NAME, REMOTE_PATH}, CONTACT_SELECT_LIMIT, new String[]{remoteAddr}, null);
        if (cursor == null) {
            onNotifyBTPhoneBookMethod(MSG_CONTACTS_CALLLOGS_NOTIFY_LIST, 0);
            return btPhoneBooks;
        }
        if (cursor != null && cursor.moveToFirst()) {
            ContentResolver resolver = context.getContentResolver();
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                int contactID = cursor.getInt(cursor.getColumnIndex(ID));
                Cursor dataCursor = resolver.query(DATA_CONTENT_URI, new String[]{MIME_TYPE, DATA1, DATA2}, CONTACTDATA_SELECT, new String[]{String.valueOf(contactID)}, null);
                Log.e(TAG, "queryContacts dataCursor.getCount()==" + dataCursor.getCount());
                while (dataCursor.moveToNext()) {
                    String phoneName = cursor.getString(cursor.getColumnIndex(DISPLAY_NAME));
                    BluetoothPhoneBookData bluetoothPhoneBookData = new BluetoothPhoneBookData();
                    bluetoothPhoneBookData.setPhoneNumber(dataCursor.getString(dataCursor.getColumnIndex(DATA1)));
                    bluetoothPhoneBookData.setPhoneName(phoneName);
                    // The test runs once per number row, so a matching contact with two numbers
                    // yields two entries.
                    if (PinyinUtil.isChinese(name)) {
                        if (phoneName.contains(name))
                            btPhoneBooks.add(bluetoothPhoneBookData);
                    } else {
                        String pinyin = PinyinUtil.getPinyin(phoneName).toLowerCase();
                        Log.e(TAG, "pinyin=" + pinyin);
                        String inPinyin = PinyinUtil.getPinyin(name).toLowerCase();
                        Log.e(TAG, "inPinyin=" + inPinyin);
                        if (pinyin.contains(inPinyin))
                            btPhoneBooks.add(bluetoothPhoneBookData);
                    }
                }
                dataCursor.close();
            }
        }
        cursor.close();
        if (btPhonebooklister != null)
            btPhonebooklister.onNotifySeachContactsList(btPhoneBooks, type);

        Log.e(TAG, "btPhoneBooks==" + btPhoneBooks.size());
        return btPhoneBooks;
    }

    /**
     * Returns true when the cache holds contacts or the download state is 3 or 4, and in that case
     * also sends the cache to the listener. State 2 alone does not count here, unlike in
     * getBTContacts.
     */
    public boolean isSyncedPhoneBooks() {
        boolean state = false;
        int phoneBookState = getContactsDownState();
        Log.e(TAG, "phoneBookState==" + phoneBookState);
        if (btPhoneBooks.size() > 0 || phoneBookState == 4 || phoneBookState == 3) {

            state = true;
            onNotifyBTPhoneBookMethod(MSG_CONTACTS_CALLLOGS_NOTIFY_LIST, 0);
        }
        Log.e(TAG, "isSyncedPhoneBooks==" + state);
        return state;
    }

    /**
     * For call logs, the accepted states are 2 and 4 rather than 3 and 4 as for contacts. A true
     * result also sends the cache.
     */
    public boolean isSyncedCallLogs() {
        boolean state = false;
        int callLogsState = getContCallhistroyState();
        Log.e(TAG, "callLogsState==" + callLogsState);
        if (btCallLogs.size() > 0 || callLogsState == 4 || callLogsState == 2) {
            state = true;
            onNotifyBTCallLOGMethod(MSG_CONTACTS_CALLLOGS_NOTIFY_LIST, 0);
        }
        Log.e(TAG, "isSyncedCallLogs==" + state);
        return state;
    }

    public boolean getBTIsDisCovering() {
        return globaldataManager.getBTIsDiscoverying();
    }

    public void setBTIsDisCovering(boolean b) {
        globaldataManager.setBTIsDiscoverying(b);
    }

    /**
     * Builds and initializes the phone call helper if it is absent, so this may run before
     * registerBTPhoneListener. The helper is queried twice, once only for the log line.
     */
    public boolean isAudioTowardsAG() {
        if (bluetoothPhoneClass == null) {
            bluetoothPhoneClass = new BluetoothPhoneClass();
            bluetoothPhoneClass.intiBluetoothPhoneCall(context, onBluetoothPhoneListener);
        }
        Log.e(TAG, "bluetoothPhoneClass.isAudioTowardsAG()==" + bluetoothPhoneClass.isAudioTowardsAG());
        return bluetoothPhoneClass.isAudioTowardsAG();
    }
}
