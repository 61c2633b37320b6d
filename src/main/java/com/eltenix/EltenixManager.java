package com.eltenix;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

public class  EltenixManager  extends  EltenixServer {
    public static final String JAC_SERVICE = "eltenix_manager";

    public EltenixManager(Context context,IEltenixManager Eltenix) {
        super(context,Eltenix);
    }

    public void notifyAudioFocus(int focus, int audioType, String mediaName, String clientID) {
        try {
            mEltenixManager.notifyAudioFocus(focus, audioType, mediaName, clientID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void notifyMediaEvent(String event, Bundle bundle) {
        try {
            mEltenixManager.notifyMediaEvent(event, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean handleGlobalKey(int keyCode, int repeat) {
        try {
            return mEltenixManager.handleGlobalKey(keyCode, repeat);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public boolean monopoly(String tag, boolean bMonopolize, byte[] uFuncIds) {
        try {
            return mEltenixManager.monopolize(tag, bMonopolize, uFuncIds);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }
}
