package com.eltenix.service.bluetooth;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.eltenix.bluetooth.lib.BluetoothDeviceData;
import com.eltenix.bluetooth.lib.BluetoothManager;
import com.eltenix.bluetooth.lib.BluetoothMusicData;
import com.eltenix.bluetooth.lib.BluetoothPhoneBookData;
import com.eltenix.bluetooth.lib.BluetoothPhoneClass;
import com.eltenix.bluetooth.lib.IBluetoothService;
import com.eltenix.globallib.globaldatamanager.GlobaldataManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the head unit's Bluetooth service (BluetoothManager.PACKAGENAME/CLASSNAME): a plain in-memory device
 * with the adapter on/off, the devices in range and the bonded ones, one connection (kept in global data as the real
 * service does), the connected phone's A2DP player, a call, and the phone's contacts and call log, which a download
 * writes into the stack's providers (com.autochips.bluetooth.*). The test sets what the phone has and rings it.
 */
public class BluetoothService extends IBluetoothService.Stub {
    public final Map<String, String> mInRange = new LinkedHashMap<>(); // address -> name: what a search finds
    public final Map<String, String> mBonded = new LinkedHashMap<>();
    public final List<String[]> mTracks = new ArrayList<>(); // {title, artist, album}
    public final List<String[]> mContacts = new ArrayList<>(); // {name, number}
    public final List<String[]> mCallLog = new ArrayList<>(); // {number, name, call type, call time}
    public final StringBuilder mDtmf = new StringBuilder();
    public String mConnected;
    public boolean mPlayerActive;
    private final Context mContext;
    private final GlobaldataManager mGlobal;
    private final Map<Integer, Messenger> mListeners = new HashMap<>();
    private boolean mOn, mAutoConnect, mTowardsAG, mMicMute, mAutoAccept;
    private String mPairing, mLast, mCallNumber;
    private int mTrack, mPlayState, mContactsState, mCallLogState, mContactsCount, mCallLogCount;

    public BluetoothService(Context context) {
        mContext = context;
        mGlobal = new GlobaldataManager(context, null, 0);
    }

    private void send(int type, int what, int arg1, Serializable data) {
        Messenger m = mListeners.get(type);
        if (m == null) return;
        Message msg = Message.obtain(null, what, arg1, 0);
        if (data != null) msg.getData().putSerializable("data", data);
        try {
            m.send(msg);
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    private void device(String address, int status) {
        String name = mBonded.containsKey(address) ? mBonded.get(address) : mInRange.get(address);
        send(SET, 0, 0, new BluetoothDeviceData(name, address, status));
    }

    @Override
    public void setListener(int type, IBinder messenger) {
        if (messenger == null) mListeners.remove(type);
        else mListeners.put(type, new Messenger(messenger));
    }

    @Override
    public void openBluetooth() {
        mOn = true;
        send(SET, 1, 0, null);
        if (mAutoConnect && mBonded.containsKey(mLast)) connectDevice(mLast);
    }

    @Override
    public void closeBluetooth() {
        if (mConnected != null) disconnectDevice(mConnected);
        mOn = false;
        send(SET, 3, 0, null);
    }

    @Override
    public boolean isBluetoothOn() {
        return mOn;
    }

    @Override
    public void startSearch() {
        if (!mOn) return;
        send(SET, 4, 0, null);
        for (String address : mInRange.keySet()) {
            if (!mBonded.containsKey(address)) device(address, BluetoothManager.BLUETOOTH_DEVICE_NOBOND);
        }
        send(SET, 5, 0, null);
    }

    @Override
    public void stopSearch() {
        // a search here ends at once
    }

    @Override
    public void connectDevice(String address) {
        if (!mOn) return;
        if (!mBonded.containsKey(address)) {
            mPairing = address; // the phone asks to pair first
            send(SET, 6, 0, null);
            return;
        }
        mConnected = mLast = address;
        device(address, BluetoothManager.BLUETOOTH_DEVICE_STATE_CONNECT);
        mGlobal.setBTHisConnectDev(address);
        mGlobal.setBTConnectState(BluetoothManager.BT_CONNECT_IS_CONNECTED);
    }

    @Override
    public void disconnectDevice(String address) {
        if (!address.equals(mConnected)) return;
        mConnected = null;
        device(address, BluetoothManager.BLUETOOTH_DEVICE_STATE_DISCONNECT);
        send(PHONE, BluetoothManager.BLUETOOTH_MSG_DISCONNECT, 0, null);
        send(PHONEBOOK, BluetoothManager.BLUETOOTH_MSG_DISCONNECT, 0, null);
        mGlobal.setBTConnectState(BluetoothManager.BT_CONNECT_IS_CLOSE);
    }

    @Override
    public void removeDevice(String address) {
        disconnectDevice(address);
        mBonded.remove(address);
        device(address, BluetoothManager.BLUETOOTH_DEVICE_NOBOND);
    }

    @Override
    public void getBondDevices() {
        if (!mOn) return;
        for (String address : mBonded.keySet()) {
            device(address, address.equals(mConnected) ? BluetoothManager.BLUETOOTH_DEVICE_STATE_CONNECT
                    : BluetoothManager.BLUETOOTH_DEVICE_BONDED);
        }
    }

    @Override
    public void setPairRequest(boolean accept) {
        String address = mPairing;
        mPairing = null;
        if (!accept || address == null) return;
        mBonded.put(address, mInRange.get(address));
        device(address, BluetoothManager.BLUETOOTH_DEVICE_BONDED);
        connectDevice(address);
    }

    @Override
    public void setAutoConnect(boolean flag) {
        mAutoConnect = flag;
    }

    @Override
    public boolean getAutoConnect() {
        return mAutoConnect;
    }

    private void music(int notifyType) {
        String[] t = mTracks.get(mTrack);
        send(MUSIC, 0, 0, new BluetoothMusicData(notifyType, t[0], t[1], t[2], mPlayState));
        if (notifyType != 0) send(MUSIC, 101, mPlayState, null);
    }

    @Override
    public void play() {
        mPlayState = BluetoothManager.MUSIC_STATE_PLAY;
        music(1);
    }

    @Override
    public void pause() {
        mPlayState = BluetoothManager.MUSIC_STATE_PAUSE;
        music(1);
    }

    @Override
    public void next() {
        mTrack = (mTrack + 1) % mTracks.size();
        music(0);
    }

    @Override
    public void prev() {
        mTrack = (mTrack + mTracks.size() - 1) % mTracks.size();
        music(0);
    }

    @Override
    public void setPlayerState(boolean active) {
        mPlayerActive = active;
    }

    private void call(int state, String number) {
        mCallNumber = number;
        BluetoothPhoneBookData data = new BluetoothPhoneBookData();
        data.setPhoneType(state);
        data.setPhoneNumber(number);
        send(PHONE, 0, 0, data);
    }

    /** The phone rings (test side); answered at once when auto answer is on. */
    public void incomingCall(String number) {
        call(BluetoothPhoneClass.BLUETOOTH_PHONE_CALL_STATE_INCOMING, number);
        if (mAutoAccept) acceptCall();
    }

    @Override
    public void acceptCall() {
        call(BluetoothPhoneClass.BLUETOOTH_PHONE_CALL_STATE_ACTIVE, mCallNumber);
    }

    @Override
    public void rejectCall() {
        call(BluetoothPhoneClass.BLUETOOTH_PHONE_CALL_STATE_TERMINATED, mCallNumber);
    }

    @Override
    public void terminateCall() {
        call(BluetoothPhoneClass.BLUETOOTH_PHONE_CALL_STATE_TERMINATED, mCallNumber);
    }

    @Override
    public void hfpCall(String number) {
        call(BluetoothPhoneClass.BLUETOOTH_PHONE_CALL_STATE_DIALING, number);
    }

    @Override
    public void sendDTMFCode(byte code) {
        mDtmf.append((char) code);
    }

    @Override
    public void switchAudioMode(boolean towardsAG) {
        mTowardsAG = towardsAG;
        send(PHONE, BluetoothManager.BLUETOOTH_UPDATA_SCO_STATE, towardsAG
                ? BluetoothPhoneClass.BLUETOOTH_PHONE_SCO_DISCONNECT : BluetoothPhoneClass.BLUETOOTH_PHONE_SCO_CONNECT, null);
    }

    @Override
    public boolean isAudioTowardsAG() {
        return mTowardsAG;
    }

    @Override
    public boolean isMicMute() {
        return mMicMute;
    }

    @Override
    public void muteMic(boolean mute) {
        mMicMute = mute;
    }

    @Override
    public String getRemoteAddr() {
        return mConnected;
    }

    @Override
    public String getConnectDeviceName() {
        return mConnected == null ? "" : mBonded.get(mConnected);
    }

    private static Uri uri(String authority, String table) {
        return Uri.parse("content://com.autochips.bluetooth." + authority + "/" + table);
    }

    @Override
    public void downloadContacts() {
        ContentResolver resolver = mContext.getContentResolver();
        Uri contacts = uri("contacts", "bluetooth_contacts_table");
        Uri data = uri("contactsData", "bluetooth_contacts_data_table");
        Uri calllog = uri("calllog", "bluetooth_calllog_table");
        mContactsState = 1;
        send(PHONEBOOK, 2, mContactsState, null);
        resolver.delete(data, null, null);
        resolver.delete(contacts, null, null);
        Map<String, Long> ids = new HashMap<>(); // one contact per name, a data row per number
        for (String[] c : mContacts) {
            if (!ids.containsKey(c[0])) {
                ContentValues v = new ContentValues();
                v.put("display_name", c[0]);
                v.put("remote_path", "telecom/pb.vcf");
                v.put("remote_addr", mConnected);
                ids.put(c[0], ContentUris.parseId(resolver.insert(contacts, v)));
            }
            ContentValues v = new ContentValues();
            v.put("contacts_id", ids.get(c[0]));
            v.put("display_name", c[0]);
            v.put("mime_type", "vnd.android.cursor.item/phone_v2");
            v.put("data1", c[1]);
            v.put("data2", "2");
            resolver.insert(data, v);
        }
        mContactsCount = ids.size();
        mContactsState = 4;
        send(PHONEBOOK, 2, mContactsState, null);

        mCallLogState = 1;
        send(PHONEBOOK, 3, mCallLogState, null);
        resolver.delete(calllog, null, null);
        for (String[] c : mCallLog) {
            ContentValues v = new ContentValues();
            v.put("phone_number", c[0]);
            v.put("display_name", c[1]);
            v.put("call_type", c[2]);
            v.put("call_time", c[3]);
            v.put("remote_addr", mConnected);
            resolver.insert(calllog, v);
        }
        mCallLogCount = mCallLog.size();
        mCallLogState = 4;
        send(PHONEBOOK, 3, mCallLogState, null);
    }

    @Override
    public void stopDownloadContacts() {
        // a download here ends before downloadContacts returns
    }

    @Override
    public int getContactsDownState() {
        return mContactsState;
    }

    @Override
    public int getContCallhistroyState() {
        return mCallLogState;
    }

    @Override
    public int getContactsDownNumber() {
        return mContactsCount;
    }

    @Override
    public int getCallhistroyNumber() {
        return mCallLogCount;
    }

    @Override
    public void setAutoAcept(boolean flag) {
        mAutoAccept = flag;
    }

    @Override
    public boolean getAutoAcept() {
        return mAutoAccept;
    }
}
