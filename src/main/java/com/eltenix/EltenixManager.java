/*
 * Extends the generic service wrapper with audio focus, media event, global key and exclusive
 * command calls, each forwarded to the manager interface held by the base class. Failures are
 * printed and become a false result or are dropped.
 */
package com.eltenix;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

public class  EltenixManager  extends  EltenixServer {
    public static final String JAC_SERVICE = "eltenix_manager";

    public EltenixManager(Context context,IEltenixManager Eltenix) {
        super(context,Eltenix);
    }

    public void notifyAudioFocus(int focus, int audioType, String packageName, String clientID) {
        try {
            mEltenixManager.notifyAudioFocus(focus, audioType, packageName, clientID);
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

    public boolean handleGlobalKey(int keyCode, int keyAction) {
        try {
            return mEltenixManager.handleGlobalKey(keyCode, keyAction);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Replaces the base version, which always returns false, by forwarding to monopolize. Only
     * RemoteException is caught here, so other exceptions reach the caller.
     */
    @Override
    public boolean monopoly(String user, boolean bMonopolize, byte[] cmds) {
        try {
            return mEltenixManager.monopolize(user, bMonopolize, cmds);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }
}
