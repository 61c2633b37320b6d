package com.eltenix.key;

import com.eltenix.common.ExtraData;

interface IKeyFocusCallback {
    boolean OnKeyEvent(int key, int action);
    void OnKeyFocusChange(int focus);
    int getDescriptor();
    String getPageDescriptor();
    boolean OnCustomEvent(String event, in ExtraData extras);
}
