/*
 * Settings client on the shared Bluetooth binding: switches the adapter, runs discovery, connects,
 * disconnects and removes devices by address, answers pair requests and sets auto-connect. Events
 * reach the listener as command numbers and device updates as BluetoothDeviceData; deinit unbinds
 * and then drops the listener.
 */
package com.eltenix.bluetooth.lib;

import android.content.Context;

import java.io.Serializable;

/** Bluetooth settings: adapter on/off, search, pairing and connection of remote devices. */
public class BluetoothSetClass extends BluetoothClient {
    // events (onListener cmd): 0 service ready, 1 on, 3 off, 4 scan start, 5 scan end, 6 pair request
    public interface onListChangeListener {
        void onListener(int cmd, int arg1, int arg2);

        void onBTDeviceChange(BluetoothDeviceData blueDeviceData);
    }

    private onListChangeListener mListener;

    public BluetoothSetClass() {
        super(IBluetoothService.SET, 0);
    }

    public void intiBluetoothSet(Context context, onListChangeListener listener) {
        mListener = listener;
        bind(context);
    }

    /**
     * Needs intiBluetoothSet first, since unbind uses the context stored by bind.
     */
    public void deinitBluetoothSet() {
        unbind();
        mListener = null;
    }

    @Override
    void onMessage(int what, int arg1, int arg2, Serializable data) {
        if (mListener == null) return;
        // Data from the service is taken as BluetoothDeviceData; only events without data reach
        // onListener.
        if (data != null) mListener.onBTDeviceChange((BluetoothDeviceData) data);
        else mListener.onListener(what, arg1, arg2);
    }

    public void openBluetooth() {
        try {
            mService.openBluetooth();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void closeBluetooth() {
        try {
            mService.closeBluetooth();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 1 on, 0 off, -1 unknown (service not bound) */
    public int isBluetoothOn() {
        try {
            // The boolean is widened to 1 or 0 so that the catch can return a third value.
            return mService.isBluetoothOn() ? 1 : 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * The start and end of a search arrive as events 4 and 5.
     */
    public void startSearch() {
        try {
            mService.startSearch();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopSearch() {
        try {
            mService.stopSearch();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Addresses go to the service as given; their format is not checked here.
     */
    public void connectDevice(String address) {
        try {
            mService.connectDevice(address);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void disConnectDevice(String address) {
        try {
            mService.disconnectDevice(address);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeDevice(String address) {
        try {
            mService.removeDevice(address);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Whatever the service call returns is not passed back; this method returns nothing.
     */
    public void getBondDevice() {
        try {
            mService.getBondDevices();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Answers the pair request raised as event 6.
     */
    public void setPairRequest(boolean accept) {
        try {
            mService.setPairRequest(accept);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAutoConnect(boolean flag) {
        try {
            mService.setAutoConnect(flag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean getAutoConnect() {
        try {
            return mService.getAutoConnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // False on failure matches auto-connect off.
        return false;
    }
}
