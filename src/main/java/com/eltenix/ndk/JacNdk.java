/*
 * Loads the ElteNixCore native library and exposes two native calls.
 */
package com.eltenix.ndk;

public class JacNdk {
    static {
        System.loadLibrary("ElteNixCore");
    }

    public native long nativeReadGPIO(int num);

    public native boolean nativeDisableTp(int arg);
}
