/*
 * Callbacks for the Bluetooth switch turning on or off, the start and end of a device scan, and
 * new lists of paired and unpaired devices for the UI.
 */
package com.eltenix.bluetooth.Listener;

import com.eltenix.bluetooth.lib.BluetoothDeviceData;

import java.util.List;

public interface BTSettingListener {
    void onNotifyBTSwitchStateOn();

    void onNotifyBTSwitchStateOff();

    void onNotifyScanDeviceStart();

    void onNotifyScanDeviceEnd();

    void onNotifyOnUpdateUIPairedList(List<BluetoothDeviceData> list);

    void onNotifyOnUpdateUIUnpairedList(List<BluetoothDeviceData> list);
}
