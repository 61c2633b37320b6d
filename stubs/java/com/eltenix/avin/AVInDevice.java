package com.eltenix.avin;

import android.os.RemoteException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the head unit's AV-in service (bound with action com.eltenix.service.action.avin): keeps the
 * open inputs, a video signal per input, the surface and the source rect in memory, and calls back as the
 * device does when a test changes a signal or the video permit.
 */
public class AVInDevice extends IAVIn.Stub {
    public final Set<Integer> mOpen = new HashSet<>();
    public final Map<Integer, Integer> mSignals = new HashMap<>();
    public final Set<IAVInCallback> mCallbacks = new HashSet<>();
    public AVInParcel mSurface;
    public int[] mSourceRect;

    @Override
    public boolean open(int avId, IAVInCallback callback, String packageName) {
        mOpen.add(avId);
        registerCallback(callback);
        return true;
    }

    @Override
    public void close(int avId) {
        mOpen.remove(avId);
    }

    @Override
    public int getVideoSignal(int avId) {
        return mSignals.getOrDefault(avId, 0);
    }

    @Override
    public void setAVSurface(AVInParcel surface) {
        mSurface = surface;
    }

    @Override
    public void setAVSourceRect(int left, int top, int width, int height) {
        mSourceRect = new int[] {left, top, width, height};
    }

    @Override
    public void registerCallback(IAVInCallback callback) {
        mCallbacks.add(callback);
    }

    @Override
    public void unRegisterCallback(IAVInCallback callback) {
        mCallbacks.remove(callback);
    }

    /** The input's video signal changes (test side). */
    public void setVideoSignal(int avId, int signal) throws RemoteException {
        mSignals.put(avId, signal);
        for (IAVInCallback cb : mCallbacks) {
            cb.onVideoSignalChanged(avId, signal);
        }
    }

    /** Watching video becomes allowed or forbidden (test side). */
    public void setVideoPermit(boolean permit) throws RemoteException {
        for (IAVInCallback cb : mCallbacks) {
            cb.onVideoPermitChanged(permit);
        }
    }
}
