/*
 * Connects one client to the MCU service looked up in Init. Registrations and outgoing commands go
 * straight to that service under the client's TAG. Incoming packets arrive through a binder
 * callback, which repacks each one into a Message for a private HandlerThread. On that worker
 * thread, handleMessage logs the packet, hands it to the optional McuParse and then to the
 * optional McuDataListener. Init must run before Register or UnRegister, which use mcuProxy
 * without a null check.
 */
package com.eltenix.mcu;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.eltenix.EltenixServer;
import com.eltenix.common.LogDebug;
import com.eltenix.common.LogUtils;
import com.eltenix.protocol.McuParse;

public class McuClient implements Handler.Callback {
    private String TAG = "McuClient";
    private EltenixServer mcuProxy;
    private McuParse mcuParse;
    private Handler mWorkerHandler;
    private HandlerThread mHandlerThread;
    private McuDataListener mMcuDataListener;

    public McuClient(String TAG) {
        if (TAG != null) {
            this.TAG = TAG;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        try {
            // Only code 3, posted by the callback below, carries a packet; other codes are ignored
            // yet still reported as handled.
            if (msg.what == 3) {
                Bundle bundle = msg.getData();
                if (bundle != null) {
                    byte cmd = bundle.getByte("bundle_key_cmd");
                    byte[] byDatas = bundle.getByteArray("bundle_key_arr");
                    int len = bundle.getInt("bundle_key_len");
                    int iMask = bundle.getInt("bundle_key_mask");
                    if (LogDebug.IS_DEBUG_READ()) {
                        McuDef.LogHex(TAG + ":RcvMcu:", cmd, byDatas, len);
                    }
                    if (mcuParse != null) {
                        mcuParse.parse(cmd, byDatas, len);
                    }
                    if (mMcuDataListener != null) {
                        mMcuDataListener.RcvFromMcu(cmd, byDatas, len, iMask);
                    }
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Invoked through the binder given to the service; it only moves the packet into a Bundle, so
     * parsing and listeners run on the worker thread.
     */
    private IMcuCallback callback = new IMcuCallback.Stub() {

        @Override
        public boolean OnMcuData(byte bycmd, byte[] byData, int iLen, int iMask) throws RemoteException {
            Message message = Message.obtain();
            message.what = 3;
            message.setData(McuDef.newPacketBundle(bycmd, byData, iLen, false, iMask));
            // Read once into a local so a DeInit that clears the field meanwhile cannot cause a
            // null dereference; with no handler the packet is dropped and false returned.
            Handler handler = mWorkerHandler;
            return handler != null && handler.sendMessage(message);
        }
    };

    public boolean Register(byte cmd) {
        // The same callback binder is registered for every command, so all registered commands
        // arrive through one path.
        return mcuProxy.registerMcuListener(TAG, new byte[]{cmd}, callback.asBinder());
    }

    public boolean UnRegister(byte cmd) {
        return mcuProxy.unregisterMcuListener(TAG, new byte[]{cmd}, callback.asBinder());
    }

    public boolean Send2Mcu(byte cmd, byte[] datas, byte data_len) {
        return Send2Mcu(cmd, datas, data_len, true);
    }

    public boolean Send2Mcu(byte cmd, byte[] datas, byte data_len, boolean bNeedAck) {
        return Send2Mcu(cmd, datas, data_len, bNeedAck, 0);
    }

    public boolean Send2Mcu(byte cmd, byte[] datas, byte data_len, boolean bNeedAck, int iMask) {
        // Before Init the send fails with false instead of throwing.
        if (mcuProxy != null) {
            return mcuProxy.send2Mcu(TAG, cmd, datas, data_len, bNeedAck, iMask);
        }
        return false;
    }

    public void EntryMonopolize(byte[] cmds) {
        _Monopolize(true, cmds);
    }

    public void LeaveMonopolize() {
        _Monopolize(false, null);
    }

    /**
     * Leaving passes null commands; any failure, including a null proxy before Init, is only
     * printed.
     */
    private void _Monopolize(boolean bEntry, byte[] cmds) {
        try {
            mcuProxy.monopoly(TAG, bEntry, cmds);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface McuDataListener {
        void RcvFromMcu(byte cmd, byte[] datas, int data_len, int iMask);
    }

    public void setMcuDataListener(McuDataListener listener) {
        this.mMcuDataListener = listener;
    }

    public void setMcuParse(McuParse mcuParse) {
        this.mcuParse = mcuParse;
    }

    public void Init(Context context) {
        LogUtils.LOGE(TAG, "McuClient Init++:" + this);
        mHandlerThread = new HandlerThread(toString());
        mHandlerThread.start();
        Looper looper = mHandlerThread.getLooper();
        mWorkerHandler = new Handler(looper, this);
        mcuProxy = (EltenixServer) context.getSystemService("eltenix_manager");
        LogUtils.LOGE(TAG, "McuClient Init--:" + this);
    }

    public void DeInit(Context context) {
        // quitSafely still delivers messages already due; clearing the handler makes later
        // callbacks return false instead of queuing.
        mHandlerThread.quitSafely();
        mWorkerHandler = null;
    }
}
