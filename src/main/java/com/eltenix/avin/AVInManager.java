/*
 * Wraps a bound AIDL service for audio/video input, forwarding calls for one input id and relaying
 * that input's signal and permission events to a listener. The base class handles binding. When it
 * reports a connection, the binder becomes the IAVIn proxy and the callback stub is registered; a
 * disconnection clears the proxy. Each public call checks the proxy first and only logs when it is
 * null, and RemoteException is swallowed so callers get a default value. disconnect unregisters
 * the callback before dropping the proxy and listener.
 */
package com.eltenix.avin;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.eltenix.BaseManager;
import com.eltenix.utils.Logcat;

public class AVInManager extends BaseManager {
    private Context mContext = null;
    private IAVIn mAVInInterface;
    private AVInStatus mAVInStatus = null;
    private AVInWrapper.AVInListener mAVInListener;
    /**
     * Input id fixed at construction; close and getVideoSignal use it, while open uses its own
     * argument instead.
     */
    private int mAvId = 0;
    public AVInManager(Context context, ConnectListener connectListener, AVInWrapper.AVInListener inListener, int id) {
        super(context, connectListener, false);
        mAvId = id;
        mContext = context;
        mAVInListener = inListener;
    }

    @Override
    protected String getServiceActionName() {
        return "com.eltenix.service.action.avin";
    }

    @Override
    protected void onServiceConnected(IBinder iBinder) {
        // Converts the raw binder into the IAVIn proxy; registering right after means events can
        // arrive as soon as the service is reachable.
        mAVInInterface = IAVIn.Stub.asInterface(iBinder);
        registerCallback();
    }

    @Override
    protected void onServiceDisconnected() {
        mAVInInterface = null;
    }

    @Override
    public void disconnect() {
        // Must run before the proxy is cleared, because removeCallback needs a live proxy to
        // unregister and otherwise only logs.
        removeCallback();
        mAVInInterface = null;
        mAVInListener = null;
        mAVInCallback = null;
        super.disconnect();
    }


    public boolean open(int avId) {
        boolean bRet = false;
        Logcat.d(AVInWrapper.Id.getName(avId));
        // The local flag is set to open even when the service is not connected or the remote open
        // throws.
        getAVInStatus().setAVDevState(true);
        if (mAVInInterface != null) {
            try {
                bRet = mAVInInterface.open(avId, mAVInCallback, mContext.getPackageName());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Logcat.d("Service not connected");
        }
        // Hands the stub to the base class whether or not the remote open succeeded.
        super.registerCallback(mAVInCallback);
        return bRet;
    }

    public void close() {
        getAVInStatus().setAVDevState(false);
        if (mAVInInterface != null) {
            try {
                mAVInInterface.close(mAvId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Logcat.d("Service not connected");
        }
    }

    public int getVideoSignal() {
        // -1 is returned when the service is not connected or the remote call throws.
        int ret = -1;
        if (mAVInInterface != null) {
            try {
                ret = mAVInInterface.getVideoSignal(mAvId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Logcat.d("Service not connected");
        }
        return ret;
    }

    public void setAVSurface(AVInParcel surface) {
        if (mAVInInterface != null) {
            try {
                mAVInInterface.setAVSurface(surface);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Logcat.d("Service not connected");
        }
    }

    public void setAVSourceRect(int ileft, int itop, int iwidth, int iheight) {
        if (mAVInInterface != null) {
            try {
                mAVInInterface.setAVSourceRect(ileft, itop, iwidth, iheight);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Logcat.d("Service not connected");
        }
    }

    /**
     * Binder stub called by the service; its methods run on a binder thread, not on the thread
     * that called open.
     */
    private IAVInCallback mAVInCallback = new IAVInCallback.Stub() {

        @Override
        public void onVideoSignalChanged(int avId, int vidSignal) throws RemoteException {
            // The field is read once into a local so that a concurrent disconnect nulling it
            // between the check and the call cannot cause a NullPointerException.
            AVInWrapper.AVInListener listener = mAVInListener;
            if(listener!=null)listener.onVideoSignalChanged(avId,vidSignal);
        }

        @Override
        public void onVideoPermitChanged(boolean visable){
            AVInWrapper.AVInListener listener = mAVInListener;
            if(listener!=null)listener.onVideoPermitChanged(visable);
        }
    };

    private void registerCallback() {
        if (mAVInInterface != null) {
            try {
                mAVInInterface.registerCallback(mAVInCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Logcat.d("Service not connected");
        }
    }

    private void removeCallback() {
        if (mAVInInterface != null) {
            try {
                mAVInInterface.unRegisterCallback(mAVInCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Logcat.d("Service not connected");
        }
    }

    /**
     * Open/closed flag for the device, written by open and close.
     */
    private class AVInStatus {
        private boolean mMediaIsOpen = false;

        public void setAVDevState(boolean bIsOpen) {
            mMediaIsOpen = bIsOpen;
        }

        public boolean getAVDevState() {
            return mMediaIsOpen;
        }
    }

    /**
     * Creates the status holder lazily on first use, so open and close share one instance.
     */
    private AVInStatus getAVInStatus() {
        if (mAVInStatus == null) {
            mAVInStatus = new AVInStatus();
        }
        return mAVInStatus;
    }
}
