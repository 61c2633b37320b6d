/*
 * Base class for key-focus clients: each callback has a do-nothing default that leaves keys
 * unconsumed, and getDescriptor reports the pid recorded at construction, which KeyManager
 * resolves to the client's process name.
 */
package com.eltenix.key;

import android.os.RemoteException;

import com.eltenix.common.ExtraData;
import com.eltenix.common.LogUtils;

public abstract class keyFocuser extends IKeyFocusCallback.Stub {
	/**
	 * Taken once at construction; outside an incoming binder call this is the process's own pid.
	 */
	int pid = this.getCallingPid();
	@Override
	public boolean OnKeyEvent(int key, int action) throws RemoteException {
		return false;
	}
	@Override
	public void OnKeyFocusChange(int focus) throws RemoteException {
	}
	@Override
	public boolean OnCustomEvent(String event, ExtraData extras) throws RemoteException {
		return false;
	}
	@Override
	public String getPageDescriptor() throws RemoteException {
		return null;
	}
	@Override
	public int getDescriptor() throws RemoteException {
		LogUtils.LOGD("keyFocuser", "pid:"+pid);
		return pid;
	}
}
