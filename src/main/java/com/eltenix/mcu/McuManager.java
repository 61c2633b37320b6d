package com.eltenix.mcu;

import android.content.Context;
import android.os.IBinder;
import android.os.SystemProperties;

import com.eltenix.common.LogDebug;
import com.eltenix.common.LogUtils;
import com.eltenix.common.XUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Service side of the MCU link: frames (command byte, length byte, data bytes) over the MCU's serial tty.
 */
public class McuManager {
    private static final String TAG = "McuManager";
    //串口设备路径
    public static final String PROPERTY_TTY = "persist.eltenix.serial.tty";

    /**
     * LOCK guards listMcuListener and mapMonopoly. Stream reads and writes are done outside it.
     */
    private final Object LOCK = new Object();
    private LinkedList<McuDeathHandler> listMcuListener = new LinkedList<McuDeathHandler>();
    //独占的命令 -> 独占者
    private HashMap<Byte, String> mapMonopoly = new HashMap<Byte, String>();
    private FileInputStream mInput;
    private FileOutputStream mOutput;

    /**
     * One entry per client binder. cmds is the set of commands that binder receives.
     */
    private class McuDeathHandler implements IBinder.DeathRecipient {
        String user;
        IBinder binder;
        HashSet<Byte> cmds = new HashSet<Byte>();

        McuDeathHandler(String user, IBinder binder) {
            this.user = user;
            this.binder = binder;
        }

        @Override
        public void binderDied() {
            LogUtils.LOGE(TAG, "mcu client died:" + user);
            synchronized (LOCK) {
                listMcuListener.remove(this);
            }
            Monopoly(user, false, null);
        }
    }

    public void Init(Context context) {
        String path = SystemProperties.get(PROPERTY_TTY, "");
        // With no tty configured or present, no stream is opened and Send2Mcu returns false from
        // then on.
        if (path.isEmpty() || !new File(path).exists()) {
            LogUtils.LOGE(TAG, "no mcu tty (" + PROPERTY_TTY + "=" + path + "), run without mcu link");
            return;
        }
        try {
            // The reader gets its own final reference, so DeInit nulling mInput does not change
            // the stream it reads.
            final FileInputStream in = new FileInputStream(path);
            mInput = in;
            mOutput = new FileOutputStream(path);
            Thread reader = new Thread(new Runnable() {
                @Override
                public void run() {
                    readLoop(in);
                }
            }, "McuReader");
            // Daemon, so the reader never keeps the process alive.
            reader.setDaemon(true);
            reader.start();
            LogUtils.LOGD(TAG, "mcu link open:" + path);
        } catch (IOException e) {
            LogUtils.LOGE(TAG, "open " + path + " failed:" + e);
            // Closes whichever stream did open before the failure.
            DeInit(context);
        }
    }

    public void DeInit(Context context) {
        try {
            if (mInput != null) {
                mInput.close();
            }
            if (mOutput != null) {
                mOutput.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        mInput = null;
        mOutput = null;
    }

    /**
     * Frame layout: one command byte, one length byte (0..255), then that many data bytes. EOF
     * between frames ends the loop quietly; EOF inside a frame ends it through the exception.
     */
    private void readLoop(InputStream in) {
        try {
            while (true) {
                int cmd = in.read();
                int len = in.read();
                if (cmd < 0 || len < 0) {
                    break;
                }
                byte[] datas = new byte[len];
                // read may return fewer bytes than asked, so it loops until the frame is full.
                for (int n = 0; n < len; ) {
                    int r = in.read(datas, n, len - n);
                    if (r < 0) {
                        throw new IOException("eof");
                    }
                    n += r;
                }
                if (LogDebug.IS_DEBUG_READ()) {
                    McuDef.LogHex(TAG + ":RcvMcu:", (byte) cmd, datas, len);
                }
                dispatch((byte) cmd, datas, len);
            }
        } catch (IOException e) {
            LogUtils.LOGW(TAG, "mcu link read end:" + e);
        }
    }

    /**
     * Targets are collected under LOCK and called outside it, so a slow or re-entrant client
     * cannot hold the lock. A monopolized command reaches only listeners whose user equals the
     * holder.
     */
    private void dispatch(byte cmd, byte[] datas, int len) {
        ArrayList<IBinder> targets = new ArrayList<IBinder>();
        synchronized (LOCK) {
            String holder = mapMonopoly.get(cmd);
            for (McuDeathHandler h : listMcuListener) {
                if (h.cmds.contains(cmd) && (holder == null || holder.equals(h.user))) {
                    targets.add(h.binder);
                }
            }
        }
        for (IBinder binder : targets) {
            try {
                IMcuCallback.Stub.asInterface(binder).OnMcuData(cmd, datas, len, 0);
            } catch (Exception e) {
                LogUtils.LOGE(TAG, "OnMcuData " + XUtils.Byte2Hex(cmd) + " failed:" + e);
            }
        }
    }

    /**
     * Caller must hold LOCK. Matches by binder identity, not by user name.
     */
    private McuDeathHandler find(IBinder binder) {
        for (McuDeathHandler h : listMcuListener) {
            if (h.binder == binder) {
                return h;
            }
        }
        return null;
    }

    /**
     * A binder that registers again adds commands to its existing entry and keeps its first user
     * name. If linkToDeath fails, nothing is recorded and false is returned.
     */
    public boolean Register(String user, byte[] cmds, IBinder binder) {
        synchronized (LOCK) {
            McuDeathHandler h = find(binder);
            if (h == null) {
                h = new McuDeathHandler(user, binder);
                try {
                    binder.linkToDeath(h, 0);
                } catch (Exception e) {
                    LogUtils.LOGE(TAG, "Register: " + user + " is dead");
                    return false;
                }
                listMcuListener.add(h);
            }
            for (byte cmd : cmds) {
                h.cmds.add(cmd);
            }
            return true;
        }
    }

    public boolean UnRegister(String user, byte[] cmds, IBinder binder) {
        synchronized (LOCK) {
            McuDeathHandler h = find(binder);
            if (h == null) {
                return false;
            }
            for (byte cmd : cmds) {
                h.cmds.remove(cmd);
            }
            // The entry is dropped only when its last command is removed. Monopolies held by this
            // user stay in place.
            if (h.cmds.isEmpty()) {
                binder.unlinkToDeath(h, 0);
                listMcuListener.remove(h);
            }
            return true;
        }
    }

    public boolean Send2Mcu(String user, byte cmd, byte[] data, int len, boolean bNeedAck, int iMask) {
        synchronized (LOCK) {
            // Only the monopoly check is under LOCK; the write happens after it is released.
            String holder = mapMonopoly.get(cmd);
            if (holder != null && !holder.equals(user)) {
                LogUtils.LOGW(TAG, user + " send " + XUtils.Byte2Hex(cmd) + ": monopolized by " + holder);
                return false;
            }
        }
        FileOutputStream out = mOutput;
        if (out == null) {
            return false;
        }
        if (LogDebug.IS_DEBUG_WRITE()) {
            McuDef.LogHex(user + ":Send2Mcu:", cmd, data, len);
        }
        try {
            // len must be 0..255, because the length byte keeps only its low 8 bits. Example: cmd
            // 9 with 4 data bytes is written as a 6-byte frame.
            byte[] frame = new byte[len + 2];
            frame[0] = cmd;
            frame[1] = (byte) len;
            // data may be null when len is 0.
            if (len > 0) {
                System.arraycopy(data, 0, frame, 2, len);
            }
            // Serializes writers on the stream so two frames never interleave.
            synchronized (out) {
                out.write(frame);
            }
            return true;
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "Send2Mcu " + XUtils.Byte2Hex(cmd) + " failed:" + e);
            return false;
        }
    }

    /**
     * Leaving frees every command held by user, whatever cmds holds. Entering is all-or-nothing:
     * if any command belongs to someone else, none is taken. Re-entering one's own commands
     * succeeds.
     */
    public boolean Monopoly(String user, boolean bEnter, byte[] cmds) {
        synchronized (LOCK) {
            if (!bEnter) {
                Iterator<String> it = mapMonopoly.values().iterator();
                while (it.hasNext()) {
                    if (it.next().equals(user)) {
                        it.remove();
                    }
                }
                return true;
            }
            for (byte cmd : cmds) {
                String holder = mapMonopoly.get(cmd);
                if (holder != null && !holder.equals(user)) {
                    return false;
                }
            }
            for (byte cmd : cmds) {
                mapMonopoly.put(cmd, user);
            }
            return true;
        }
    }
}
