package com.eltenix.avin;

import com.eltenix.avin.AVInParcel;
import com.eltenix.avin.IAVInCallback;

interface IAVIn {
    boolean open(int avId, IAVInCallback callback, String packageName);
    void close(int avId);
    int getVideoSignal(int avId);
    void setAVSurface(in AVInParcel surface);
    void setAVSourceRect(int left, int top, int width, int height);
    void registerCallback(IAVInCallback callback);
    void unRegisterCallback(IAVInCallback callback);
}
