/*
 * Callbacks from the phone call side: service ready and disconnected, SCO state inside a Message,
 * call reports as BluetoothPhoneBookData, and a call time update with no arguments.
 */
package com.eltenix.bluetooth.Listener;

import android.os.Message;

import com.eltenix.bluetooth.lib.BluetoothPhoneBookData;

public interface BTPhoneCallListener {
    void onNotifyServieReady();

    // msg.arg1: SCO state
    void onNotifySocState(Message msg);

    void onNotifyServiceDisconnect();

    void onNotifyPhoneCallUI(BluetoothPhoneBookData bluetoothPhoneBookData);

    void onNotifyPhoneCallTime();
}
