package com.eltenix.common;

public class XUtils {
    public static String Byte2Hex(byte b) {
        // Masking first makes negatives print as two digits: (byte) -1 gives "FF", and 15 gives
        // "0F".
        return String.format("%02X", b & 0xFF);
    }

    public static int Byte2Int(byte b) {
        // The result is 0 to 255: (byte) -1 gives 255.
        return b & 0xFF;
    }
}
