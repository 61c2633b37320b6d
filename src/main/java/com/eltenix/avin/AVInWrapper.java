/*
 * Constant ids of the video and audio inputs (AV, AV2, TV, AUX, rear) with a name lookup for logs,
 * and the listener interface through which changes of an input's video signal and of the video
 * permit are reported.
 */
package com.eltenix.avin;

import com.eltenix.utils.LogNameUtil;

public class AVInWrapper {

    /** AV input ids */
    public static class Id {
        public static final int NONE = 0;
        public static final int AV = 1;
        public static final int AV2 = 2;
        public static final int TV = 11;
        public static final int AUX = 21;
        public static final int REAR = 32;

        public static String getName(int id) {
            return LogNameUtil.getName(id, Id.class, "Unknown AV IN id: " + id);
        }
    }

    public interface AVInListener {
        void onVideoSignalChanged(int avId, int vidSignal);

        void onVideoPermitChanged(boolean visable);
    }
}
