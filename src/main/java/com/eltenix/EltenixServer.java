/*
 * Wraps a manager interface handed in at construction and forwards many requests to it: key focus,
 * key events, MCU command traffic, page registration, state listeners, media control, display and
 * stream volume. Every method except getVersion catches any exception, prints it and returns a
 * fallback instead. The fallback is false for success flags, -1 for volume levels, null for the
 * audio binder and STREAM_MUSIC for the stream type. The held interface is the only state, and it
 * is package-visible so subclasses in this package call it directly.
 */
package com.eltenix;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.IBinder;

public class EltenixServer {
    public static final String JAC_SERVICE = "eltenix_manager";
    /**
     * Shared with EltenixManager in the same package and kept as the constructor set it, so a null
     * argument makes every catching wrapper fall through to its fallback.
     */
    IEltenixManager mEltenixManager = null;
    /**
     * The context is accepted but not stored.
     */
    public EltenixServer(Context context,IEltenixManager Eltenix) {
        mEltenixManager = Eltenix;
    }

    /**
     * Unlike the other wrappers, failures propagate to the caller, including a null interface.
     */
    public String getVersion() throws Exception{
        return mEltenixManager.getVersion();
    }
    public void requestKeyFocus(IBinder obj) {
        try {
            mEltenixManager.requestKeyFocus(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void abandonKeyFocus(IBinder obj) {
        try {
            mEltenixManager.abandonKeyFocus(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean sendKeyEvent(int keyCode, int keyAction) {
        try {
            return mEltenixManager.sendKeyEvent(keyCode, keyAction);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean simulateKey(int keyCode) {
        try {
            return mEltenixManager.simulateKey(keyCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Ties the listener binder obj to the command bytes cmds for this user, and
     * unregisterMcuListener takes the same three arguments to undo it. Returns false both when the
     * service refuses and when the call throws.
     */
    public boolean registerMcuListener(String user, byte[] cmds, IBinder obj) {
        try {
            return mEltenixManager.registerMcuListener(user, cmds, obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean unregisterMcuListener(String user, byte[] cmds, IBinder obj) {
        try {
            return mEltenixManager.unregisterMcuListener(user, cmds, obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Passes the command, the payload, its length as a separate byte, and the ack and flag options
     * through unchanged; byLen is not checked against byData.length here.
     */
    public boolean send2Mcu(String user,
                            byte cmd,
                            byte[] byData,
                            byte byLen,
                            boolean bNeedAck,
                            int flags) {
        try {
            return mEltenixManager.send2Mcu(user, cmd, byData, byLen, bNeedAck, flags);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Makes no remote call and always returns false; EltenixManager overrides it to forward to the
     * service.
     */
    public boolean monopoly(String user, boolean bMonopolize, byte[] cmds) {
        return false;
    }

    /**
     * Shorthand for the five-argument form with both accept flags false.
     */
    public boolean registerPage(String pageTag, String pkgName, String className) {
        return registerPage(pageTag, pkgName, className, false, false);
    }

    public boolean registerPage(String pageTag, String pkgName, String className, boolean bCanAcceptBackSrc, boolean bCanAcceptBackMedia) {
        try {
            return mEltenixManager.registerPage(pageTag, pkgName, className, bCanAcceptBackSrc, bCanAcceptBackMedia);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean requestPage(String pageTag) {
        try {
            return mEltenixManager.requestPage(pageTag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean registerJacStateListener(IBinder obj) {
        try {
            return mEltenixManager.registerJacStateListener(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean unregisterJacStateListener(IBinder obj) {
        try {
            return mEltenixManager.unregisterJacStateListener(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void registerMediaController(IBinder obj) {
        try {
            mEltenixManager.registerMediaController(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unregisterMediaController(IBinder obj) {
        try {
            mEltenixManager.unregisterMediaController(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendMediaEvent(String event, Bundle bundle) {
        try {
            mEltenixManager.sendMediaEvent(event, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean requestDisplay(boolean bDisplay) {
        try {
            return mEltenixManager.requestDisplay(bDisplay);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the raw binder that AudioEffectManager converts to IAudio, or null when the call
     * fails.
     */
    public IBinder getAudioInterface(){
        try {
            return mEltenixManager.getAudioImpl();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean adjustStreamVolume(int stream, int flags) {
        try {
            return mEltenixManager.adjustStreamVolume(stream, flags);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The index is passed unchanged; no range check against getStreamMinVolume or
     * getStreamMaxVolume happens here.
     */
    public boolean setStreamVolume(int stream, int index) {
        try {
            return mEltenixManager.setStreamVolume(stream, index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean setMute(boolean mute) {
        try {
            return mEltenixManager.setMute(mute);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * -1 marks a failed call, here and in the two other volume getters below.
     */
    public int getStreamMaxVolume(int stream) {
        try {
            return mEltenixManager.getStreamMaxVolume(stream);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int getStreamMinVolume(int stream) {
        try {
            return mEltenixManager.getStreamMinVolume(stream);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int getStreamVolume(int stream) {
        try {
            return mEltenixManager.getStreamVolume(stream);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Falls back to the music stream rather than an error value when the call fails.
     */
    public int getStreamType() {
        try {
            return mEltenixManager.getStreamType();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return AudioManager.STREAM_MUSIC;
    }
}
