package com.eltenix.mcu;

import android.os.Bundle;

import com.eltenix.common.LogUtils;
import com.eltenix.common.XUtils;

public class McuDef {
    public static void LogHex(String tag, byte cmd, byte[] datas, int len) {
        StringBuilder sb = new StringBuilder("cmd:" + XUtils.Byte2Hex(cmd) + " len:" + len + " data:");
        // Bounded by both len and datas.length, so a null array or a len longer than the array
        // logs what exists instead of throwing.
        for (int i = 0; datas != null && i < len && i < datas.length; i++) {
            sb.append(' ').append(XUtils.Byte2Hex(datas[i]));
        }
        LogUtils.LOGD(tag, sb.toString());
    }

    public static Bundle newPacketBundle(byte cmd, byte[] datas, int len, boolean bNeedAck, int iMask) {
        Bundle bundle = new Bundle();
        // These keys must match the ones read back in McuClient.handleMessage.
        bundle.putByte("bundle_key_cmd", cmd);
        bundle.putByteArray("bundle_key_arr", datas);
        bundle.putInt("bundle_key_len", len);
        bundle.putBoolean("bundle_key_ack", bNeedAck);
        bundle.putInt("bundle_key_mask", iMask);
        return bundle;
    }
}
