/*
 * Phone book client on the shared Bluetooth binding: starts and stops the contact download, places
 * calls, and reads the download states, counts and auto-answer flag from the service. Each query
 * returns a fallback when the service call fails or is not bound: null address, empty name, -1 for
 * states, 0 for counts and false for auto-answer.
 */
package com.eltenix.bluetooth.lib;

import android.content.Context;

import java.io.Serializable;

/** Bluetooth phone book: downloading the phone's contacts and call log into the stack's providers, dialling. */
public class BluetoothPhoneBookClass extends BluetoothClient {
    // events (onListener cmd): 2 contacts, 3 call log download state (arg1: 1 start, 2 stop, 3 error, 4 finish),
    // 100 device disconnected, 0xff service ready
    public interface onListChangeListener {
        void onListener(int cmd, int arg1, int arg2);

        void onPhoneBookData(BluetoothPhoneBookData bluetoothPhoneBookData);
    }

    private onListChangeListener mListener;

    public BluetoothPhoneBookClass() {
        // The ready event uses 0xff, which is distinct from the 2, 3 and 100 events of the
        // download and disconnect reports.
        super(IBluetoothService.PHONEBOOK, 0xff);
    }

    public void initBluetoothPhoneBook(Context context, onListChangeListener listener) {
        mListener = listener;
        bind(context);
    }

    @Override
    void onMessage(int what, int arg1, int arg2, Serializable data) {
        if (mListener == null) return;
        // The service must attach only BluetoothPhoneBookData here; any other Serializable would
        // fail this cast.
        if (data != null) mListener.onPhoneBookData((BluetoothPhoneBookData) data);
        else mListener.onListener(what, arg1, arg2);
    }

    public String getRemoteAddr() {
        try {
            return mService.getRemoteAddr();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getConnectDeviceName() {
        try {
            return mService.getConnectDeviceName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public void downloadContacts() {
        try {
            mService.downloadContacts();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopDownloadContacts() {
        try {
            mService.stopDownloadContacts();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The number goes to the service as given, with no checks here.
     */
    public void hfpCall(String number) {
        try {
            mService.hfpCall(number);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getContactsDownState() {
        try {
            return mService.getContactsDownState();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int getContCallhistroyState() {
        try {
            return mService.getContCallhistroyState();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int getContactsDownNumber() {
        try {
            return mService.getContactsDownNumber();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed query reads the same as zero downloaded entries.
        return 0;
    }

    public int getCallhistroyNumber() {
        try {
            return mService.getCallhistroyNumber();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void setAutoAcept(boolean flag) {
        try {
            mService.setAutoAcept(flag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean getAutoAcept() {
        try {
            return mService.getAutoAcept();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // False on failure is the same value as auto-answer off, so a failure cannot be told apart
        // from the setting.
        return false;
    }
}
