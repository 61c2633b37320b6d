/*
 * Binds to a service of the service package, using the action each subclass returns, and starts
 * that bind in the constructor. Connect and disconnect events go first to the subclass hooks and
 * then to the optional ConnectListener. disconnect() clears the registered callbacks, unbinds only
 * when the bind had succeeded, and drops the listener.
 */
package com.eltenix;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

import com.eltenix.common.LogUtils;

import java.util.HashSet;
import java.util.Set;

/** Base of the client managers that bind to a service of the eltenix app */
public abstract class BaseManager {
    private static final String TAG = "BaseManager";
    private static final String SERVICE_PACKAGE = "com.eltenix.service";

    public interface ConnectListener {
        void onServiceConnected();

        void onServiceDisconnected();
    }

    private Context mContext;
    private ConnectListener mConnectListener;
    private boolean bBound = false;
    private Set<IInterface> mCallbacks = new HashSet<IInterface>();

    // the third argument is kept for the callers' signature; nothing here uses it
    protected BaseManager(Context context, ConnectListener listener, boolean unused) {
        mContext = context.getApplicationContext();
        mConnectListener = listener;
        // getServiceActionName runs from this base constructor, before any subclass field is
        // initialised, so it must return a value that needs no subclass state.
        Intent service = new Intent(getServiceActionName());
        service.setPackage(SERVICE_PACKAGE);
        // bBound records whether a matching service was found; disconnect relies on it because
        // unbindService throws for a connection that was never bound.
        bBound = mContext.bindService(service, mServiceConnection, Context.BIND_AUTO_CREATE);
        LogUtils.LOGD(TAG, "bind " + getServiceActionName() + ": " + bBound);
    }

    protected abstract String getServiceActionName();

    protected abstract void onServiceConnected(IBinder service);

    protected abstract void onServiceDisconnected();

    protected void registerCallback(IInterface callback) {
        if (callback != null) {
            mCallbacks.add(callback);
        }
    }

    public void disconnect() {
        mCallbacks.clear();
        if (bBound) {
            mContext.unbindService(mServiceConnection);
            bBound = false;
        }
        mConnectListener = null;
    }

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtils.LOGD(TAG, "connected " + name);
            // The subclass hook runs before the listener, so the subclass already holds its
            // service interface when the listener is told.
            BaseManager.this.onServiceConnected(service);
            if (mConnectListener != null) {
                mConnectListener.onServiceConnected();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtils.LOGD(TAG, "disconnected " + name);
            // Android calls this when the service's process goes away, not on unbindService; the
            // binding stays, and onServiceConnected fires again if the service restarts.
            BaseManager.this.onServiceDisconnected();
            if (mConnectListener != null) {
                mConnectListener.onServiceDisconnected();
            }
        }
    };
}
