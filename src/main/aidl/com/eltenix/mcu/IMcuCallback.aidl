package com.eltenix.mcu;

interface IMcuCallback {
    boolean OnMcuData(byte bycmd, in byte[] byData, int iLen, int iMask);
}
