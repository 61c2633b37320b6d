/*
 * Binds to the Bluetooth service's fixed component and, once connected, registers a Messenger
 * under this client's type so the service can post events back. Each message is unpacked and
 * handed to the subclass's onMessage on the main thread. After binding, the client raises its own
 * ready event, so subclasses need no separate connect callback.
 */
package com.eltenix.bluetooth.lib;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.eltenix.common.LogUtils;

import java.io.Serializable;

/** What the four wrappers share: the binding to the Bluetooth service and the messages it sends back. */
abstract class BluetoothClient {
    private static final String TAG = "BluetoothClient";
    protected IBluetoothService mService;
    private Context mContext;
    private final int mType;
    private final int mReady;

    private final Messenger mMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // getData() returns an empty Bundle when the message carries none, so plain events
            // arrive with data null.
            onMessage(msg.what, msg.arg1, msg.arg2, msg.getData().getSerializable("data"));
        }
    });

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtils.LOGD(TAG, "onServiceConnected type=" + mType);
            mService = IBluetoothService.Stub.asInterface(service);
            try {
                // A failed registration is only logged; the ready event below is still raised.
                mService.setListener(mType, mMessenger.getBinder());
            } catch (Exception e) {
                e.printStackTrace();
            }
            onMessage(mReady, 0, 0, null);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtils.LOGW(TAG, "onServiceDisconnected type=" + mType);
            // Later calls through mService then throw NullPointerException, which the subclass
            // methods catch and print.
            mService = null;
        }
    };

    /** type: IBluetoothService.SET..PHONEBOOK; ready: the event reported once the service is bound */
    BluetoothClient(int type, int ready) {
        mType = type;
        mReady = ready;
    }

    void bind(Context context) {
        mContext = context;
        Intent intent = new Intent().setComponent(new ComponentName(BluetoothManager.PACKAGENAME, BluetoothManager.CLASSNAME));
        mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    void unbind() {
        try {
            // If the service never connected, mService is null here and the exception is caught,
            // so the unbind still runs. bind must have been called first, since mContext is set
            // there.
            mService.setListener(mType, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mContext.unbindService(mConnection);
        mService = null;
    }

    /** An event (data == null) or the device, music or call data the service reports. */
    abstract void onMessage(int what, int arg1, int arg2, Serializable data);
}
