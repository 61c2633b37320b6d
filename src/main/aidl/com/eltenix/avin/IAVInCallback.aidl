package com.eltenix.avin;

interface IAVInCallback {
    void onVideoSignalChanged(int avId, int vidSignal);
    void onVideoPermitChanged(boolean visable);
}
