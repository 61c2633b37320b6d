package com.eltenix.key;

import android.os.RemoteException;

import com.eltenix.common.LogUtils;

public abstract class keyFocuser extends IKeyFocusCallback.Stub {
	int pid = this.getCallingPid();
	@Override
	public abstract boolean OnKeyEvent(int key, int action);
	@Override
	public abstract void OnKeyFocusChange(int focus);
	@Override
	public int getDescriptor() throws RemoteException {
		LogUtils.LOGD("keyFocuser", "pid:"+pid);
		return pid;
	}
}
