/*
 * Runs a car head-unit system service behind a binder interface and funnels nearly all work
 * through one message thread, JacSystem. Callbacks from the MCU parser, the key manager, state and
 * source managers and binder calls turn events into queued JacMessage objects. The thread drains
 * the queue, runs a one-second watchdog and a 100 ms back-car poll, and executes each message
 * against the shared state in JacStateManager. While the power state is not ePowerOn, only power
 * and state messages get through. While a call or reversing is active, source requests are held in
 * a cache and replayed once both end. The constructor must push MSG_CMD_INIT before anything else
 * works, because execInit wires the MCU client and fetches AudioManager.
 */
package com.eltenix;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.eltenix.audio.AudioImpl;
import com.eltenix.audio.AudioInc;
import com.eltenix.audio.AudioInc.JacAudioStream;
import com.eltenix.common.ExtraData;
import com.eltenix.common.ListThread;
import com.eltenix.common.LogDebug;
import com.eltenix.common.LogUtils;
import com.eltenix.common.XUtils;
import com.eltenix.data.DataStore;
import com.eltenix.key.KeyDef;
import com.eltenix.key.KeyDef.KeyAction;
import com.eltenix.key.KeyDef.KeyType;
import com.eltenix.key.IKeyFocusCallback;
import com.eltenix.key.KeyManager;
import com.eltenix.key.KeyManager.OnPowerListener;
import com.eltenix.mcu.McuClient;
import com.eltenix.mcu.McuManager;
import com.eltenix.mcu.McuSender;
import com.eltenix.mcu.McuSender.HeartBeat;
import com.eltenix.media.IMediaController;
import com.eltenix.media.JacMediaController;
import com.eltenix.ndk.JacNdk;
import com.eltenix.protocol.McuParse;
import com.eltenix.protocol.McuParse.BackCarListener;
import com.eltenix.protocol.McuParse.BrakeListener;
import com.eltenix.protocol.McuParse.KeyListener;
import com.eltenix.protocol.McuParse.LampListener;
import com.eltenix.protocol.McuParse.McuVersionListener;
import com.eltenix.protocol.McuParse.MuteListener;
import com.eltenix.protocol.McuParse.PowerListener;
import com.eltenix.protocol.McuParse.SystemTimeListener;
import com.eltenix.source.JacMessage;
import com.eltenix.source.JacMessage.PhoneExtra;
import com.eltenix.source.JacMessage.eMessage;
import com.eltenix.source.SourceMgr;
import com.eltenix.state.JacState.eBTState;
import com.eltenix.state.JacState.eCallState;
import com.eltenix.state.JacState.ePowerState;
import com.eltenix.state.JacStateManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * @Title: EltenixManagerService.java
 * @Package com.eltenix
 * @Description: 系统服务
 */
public class EltenixManagerService extends IEltenixManager.Stub {
    private static final String TAG = "ElteNixManagerService";

    /**
     * Static, so it is shared by every instance in the process; execInit clears it so set-up runs
     * once, and execDeInit sets it again so a later MSG_CMD_INIT can redo set-up.
     */
    private static boolean mbFirstRun = true;
    private Context context;
    //MCU客户端
    private static McuClient mcuClient = new McuClient("JacKernel");
    //model MCU消息解析
    private McuParse mcuParse = new McuParse();
    //model AudioManager
    private AudioManager mAM;
    //model MCU发送客户端
    private McuSender mcuSender = new McuSender(mcuClient);
    //model 音频控制
    private AudioImpl audioImpl;
    //model MCU监听控制
    private McuManager mcuManager = new McuManager();
    //model 按键监听控制
    private KeyManager keyManager;
    //model 媒体控制器
    private final RemoteCallbackList<IMediaController> mMediaControllers = new RemoteCallbackList<IMediaController>();
    //model Jac状态管理
    private JacStateManager jacStateManager;
    //model 源管理
    private static SourceMgr sourceManager;

    /**
     * Assigned in the constructor after the thread starts; mcuVersionListener checks it for null
     * before use.
     */
    private DataStore mDS;
    private JacNdk mJacNdk = new JacNdk();


    /**
     * Static gate set by execSystemReady; until then the volume setters return true without
     * touching audio, and execSystemReady itself runs only once.
     */
    private static boolean mbSystemReady = false;

    //model 注册的MCU命令
    private static byte[] cmds = new byte[]{0x20, 0x07, 0x05, 0x04, 0x0B, 0x02, 0x00, 0x09, 0x0A};

    /**
     * @ClassName JacSysTime
     * @Description 系统时间管理
     */
    private class JacSysTime implements SystemTimeListener {
        /**
         * The date and time fields are filled by two separate MCU callbacks, and each callback
         * rebuilds the clock from all six, so a field not yet received stays at its default of
         * zero.
         */
        private int year;
        private int mon;
        private int day;
        private int hour;
        private int min;
        private int sec;

        /**
         * Set after the first attempt to set the clock that does not throw; from then on
         * Timer1sProc sends the system time to the MCU every second.
         */
        private boolean bSynced = false;

        public boolean isSynced() {
            return bSynced;
        }

        @Override
        public void updateSystemDate(int iYear, int iMon, int iDay) {
            // Stores the date and applies it at once, together with whatever time of day was last
            // received.
            this.year = iYear;
            this.mon = iMon;
            this.day = iDay;
            setSystemTime();
        }

        @Override
        public void updateSystemTime(int iH, int iM, int iS) {
            // Stores the time of day and applies it at once, together with the last received date.
            this.hour = iH;
            this.min = iM;
            this.sec = iS;
            setSystemTime();
        }

        private void setSystemTime() {
            try {
                // Starts from the current instant, so fields not set below, such as milliseconds,
                // keep their present values.
                Calendar c = Calendar.getInstance();
                c.set(Calendar.YEAR, year);
                // The month value goes into Calendar exactly as the MCU sent it.
                c.set(Calendar.MONTH, mon);
                c.set(Calendar.DAY_OF_MONTH, day);
                c.set(Calendar.HOUR_OF_DAY, hour);
                c.set(Calendar.MINUTE, min);
                c.set(Calendar.SECOND, sec);
                LogUtils.LOGE(TAG, "setSystemTime:" + c);
                //注意：java的计时本位是ms, native的计时本位是秒
                long when = c.getTimeInMillis();
                // Converts to seconds and applies the clock only when that count fits a signed
                // 32-bit int, in line with the seconds unit of the native side noted above.
                if (when / 1000 < Integer.MAX_VALUE) {
                    AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    am.setTime(when);
                }

                //同步成功
                bSynced = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //model 系统时间同步
    private JacSysTime jacSysTime = new JacSysTime();
    //model 系统核心
    private JacSystem jacSystem;

    /**
     * @ClassName JacSystem
     * @Description JacSystem threads
     */
    public class JacSystem extends ListThread {
        /**
         * One second in milliseconds; run() compares uptime against it to decide when to call
         * Timer1sProc.
         */
        public static final int SECOND = 1 * 1000;

        /**
         * Guards heartBeat, because setHeartBeat can be called from other threads while
         * Timer1sProc reads the value on this thread.
         */
        public final Object HB_LOCK = new Object();
        /**
         * Read once when the thread object is built; when true, back-car state comes from the MCU
         * callback and the GPIO poll is skipped.
         */
        private boolean isMcuBC = DataStore.isMcuBackCar();
        private HeartBeat heartBeat = HeartBeat.HB_STOP;

        /**
         * Uptime of the last one-second tick; run() resets it whenever at least SECOND has passed.
         */
        private long secondTimer = SystemClock.uptimeMillis();

        /**
         * Countdown in one-second ticks; zero or below means no standby timer is running.
         */
        private long standbyTimer;

        /**
         * Last phone state received; kept so that leaving reverse can send it again and bring the
         * call window back.
         */
        private PhoneExtra phoneExtra;

        private void startStandbyTimer() {
            // Loads the standby delay as a count of ticks; TimerStandbyProc lowers it once per
            // second.
            standbyTimer = DataStore.getStandbyTimeDelay();
        }

        private void stopStandbyTimer() {
            standbyTimer = 0;
        }

        /**
         * Called once per second from Timer1sProc; for example, a delay of 3 logs 3, 2, 1, and on
         * the tick where the count is 1 it queues MSG_CMD_SHUTDOWN.
         */
        public void TimerStandbyProc() {
            if (standbyTimer > 0) {
                LogUtils.LOGD(TAG, "standby counter: " + standbyTimer);
                do {
                    // The do/while(false) is only a breakable block: any count other than 1 just
                    // falls through to the decrement.
                    if (standbyTimer != 1) {
                        break;
                    }
                    LogUtils.LOGE(TAG, "standby timeout, cmd shutdown!");
                    jacSystem.Push(JacMessage.Obtain(JacMessage.eMessage.MSG_CMD_SHUTDOWN));
                    // Sets the counter to zero; the decrement below then takes it to -1, which the
                    // > 0 test treats as stopped, so shutdown is queued only once.
                    stopStandbyTimer();
                } while (false);
                --standbyTimer;
            }
        }

        /**
         * Keyed by message type, so a newer cached request of the same type replaces the older
         * one; only MSG_CMD_SOURCE is stored here, and MSG_CMD_EXEC_CACHE empties it.
         */
        TreeMap<eMessage, JacMessage> mActionCache = new TreeMap<>();

        /**
         * Stores the new heartbeat mode under the lock; only START and STOP are sent straight to
         * the MCU, while ALIVE is sent each second by Timer1sProc as long as the mode is not STOP.
         */
        public void setHeartBeat(HeartBeat mHeartBeat) {
            synchronized (HB_LOCK) {
                heartBeat = mHeartBeat;
                if (mHeartBeat == HeartBeat.HB_START || mHeartBeat == HeartBeat.HB_STOP) {
                    mcuSender.CmdHeartbeat(mHeartBeat);
                }
            }
        }

        /**
         * True for every mode except HB_STOP, including HB_START, so the one-second ALIVE keeps
         * going right after start.
         */
        private boolean isHeartBeatAlive() {
            synchronized (HB_LOCK) {
                return heartBeat != HeartBeat.HB_STOP;
            }
        }

        /**
         * GPIO line read by queryBCState; the pin reads low while reversing and high otherwise,
         * and any other value is ignored.
         */
        public static final int GPIO_BACKCAR = 51;
        public static final int GPIO_HIGH = 1;
        public static final int GPIO_LOW = 0;


        //倒车由MCU上报时无需读取GPIO
        private void queryBCState() {
            if (!isMcuBC) {
                boolean mbIsBackCar;
                // Polled every 100 ms from Timer100msProc; a message is queued only when the
                // reading differs from the state the manager holds now.
                long iState = mJacNdk.nativeReadGPIO(GPIO_BACKCAR);
                if (iState == GPIO_HIGH) {
                    mbIsBackCar = false;
                } else if (iState == GPIO_LOW) {
                    mbIsBackCar = true;
                } else {
                    // A reading that is neither high nor low leaves the state as it is.
                    return;
                }

                if (mbIsBackCar != jacStateManager.isBackCar()) {
                    LogUtils.LOGE(TAG, "OnBackCar:" + mbIsBackCar);
                    jacSystem.Push(
                            JacMessage.Obtain(JacMessage.eMessage.MSG_STATE_BACKCAR, mbIsBackCar));
                }
            }
        }

        /**
         * Queues a source request carrying objExtra; any failure while queuing is logged and
         * dropped.
         */
        public void CmdSource(String page, Object objExtra) {
            try {
                Push(JacMessage.Obtain(JacMessage.eMessage.MSG_CMD_SOURCE, objExtra));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Runs on each loop pass, roughly every 100 ms, after the queued messages are handled.
         */
        private void Timer100msProc() throws Exception {
            queryBCState();
        }

        //model 1秒的看门狗
        private void Timer1sProc() {
            // In pure debug mode no heartbeat or time goes to the MCU, but the standby countdown
            // still runs.
            if (!LogDebug.IS_DEBUG_PURE()) {
                if (isHeartBeatAlive()) {
                    mcuSender.CmdHeartbeat(HeartBeat.HB_ALIVE);
                }

                if (jacSysTime.isSynced()) {
                    mcuSender.CmdSystemTime();
                }
            }

            TimerStandbyProc();
        }

        /**
         * Reset for each message; true means the message is dropped because the system is not
         * powered on.
         */
        private boolean bFilter = false;
        /**
         * Runs on the JacSystem thread only, so the state reads and writes below never overlap
         * with another message; exceptions go up to run(), which logs them and carries on.
         */
        private void JacMessageProc(JacMessage msg) throws Exception {
            if (msg != null) {
                do {
                    bFilter = false;

                    // Every power state other than ePowerOn (sleep, standby, off) lets only power
                    // commands and state events through; for example, MSG_CMD_SOURCE while asleep
                    // is logged and dropped, not cached.
                    if (jacStateManager.getPowerState() != ePowerState.ePowerOn) {
                        //model 系统休眠状态，响应开机请求，上报设备插拔状态,屏幕状态/蓝牙连接状态/通话状态
                        bFilter = true;

                        do {
                            if (isPowerMessage(msg.iWhat)) {
                                bFilter = false;
                                break;
                            }

                            if (isStateMessage(msg.iWhat)) {
                                bFilter = false;
                                break;
                            }
                        } while (false);
                    }

                    if (bFilter) {
                        LogUtils.LOGE(TAG, "JacMessage: " + msg.iWhat + ", system is:" + jacStateManager.getPowerState());
                        return;
                    }

                } while (false);

                LogUtils.LOGE(TAG, "JacMessage: " + msg.iWhat + ", extra:" + msg.getExtra());
                switch (msg.iWhat) {
                    case MSG_CMD_INIT:
                        //命令：初始化
                        execInit();
                        break;
                    case MSG_CMD_DEINIT:
                        //命令：释放
                        execDeInit();
                        break;
                    case MSG_CMD_SYSTEM_READY:
                        //命令:系统加载完毕
                        execSystemReady();
                        break;
                    case MSG_CMD_STANDBY:
                        //命令:系统待机
                        execStandby(msg.getBooleanExtra());
                        break;
                    case MSG_CMD_SHUTDOWN:
                        //命令:关机
                        execShutDown();
                        break;
                    case MSG_CMD_POWER:
                        //命令:系统休眠/唤醒
                        execPower();
                        break;
                    case MSG_CMD_RESETARM:
                        //命令：复位ARM
                        mcuSender.CmdReSetArm(DataStore.getResetTimeDelay());
                        break;
                    case MSG_CMD_SOURCE:
                        //model 命令：指定APK启动/选择来源指定的SOURCE(listener)
                        do {
                            // While a call or reversing is active the request is cached rather
                            // than dropped; notifyCache replays it once both end, and on replay
                            // this check runs again.
                            if(jacStateManager.isPhone() || jacStateManager.isBackCar()){
                                //通话/倒车状态，缓存响应新窗口请求
                                mActionCache.put(msg.iWhat, msg);
                                break;
                            }

                            // Display wake-up is itself queued, so the launch below happens before
                            // the screen actually turns on.
                            if (jacStateManager.isDisplayClose()) {
                                //如果屏幕休眠，尝试唤醒屏幕
                                requestDisplay(true);
                            }

                            // A request with a page launches that page and device; one without a
                            // page lets the source manager move to another source.
                            JacMessage.SourceExtra srcExtra = msg.getSourceExtra();
                            if (srcExtra != null) {
                                //source is specific
                                sourceManager.launcherAppEx(srcExtra.page, srcExtra.device);
                            } else {
                                //change other source
                                sourceManager.switchSource();
                            }
                        } while (false);
                        break;
                    case MSG_CMD_DISPLAY:
                        // With no extra the display toggles; for example, if the screen is on,
                        // bDisplay becomes false and the screen is switched off.
                        boolean bDisplay = !jacStateManager.isDisplay();
                        if (msg.getExtra() != null) {
                            //request display
                            bDisplay = msg.getBooleanExtra();
                        }

                        // doDisplay runs only when the wanted state differs, so repeated requests
                        // for the current state do nothing.
                        if (bDisplay != jacStateManager.isDisplay()) {
                            //do change display between of display/close display.
                            doDisplay(bDisplay);
                        }
                        break;
                    case MSG_CMD_MUTE:
                        //命令：静音
                        if (msg.getExtra() != null) {
                            // An explicit mute value updates the state, the local audio and the
                            // MCU together through doMute.
                            doMute(msg.getBooleanExtra());
                        } else {
                            // Without an extra the mute is toggled through AudioManager on the
                            // current stream type, with the volume UI shown; MSG_CMD_MUTE from the
                            // REMUTE adjust flag takes this path.
                            mAM.adjustStreamVolume(getStreamType(),
                                    jacStateManager.isMute() ? AudioManager.ADJUST_UNMUTE : AudioManager.ADJUST_MUTE,
                                    AudioManager.FLAG_SHOW_UI);
                        }
                        break;

                    case MSG_CMD_KEY:
                        // The extra must be a KeyType; BT always opens the dial page, and ANSWER
                        // opens it only when no call is active.
                        KeyType key = (KeyType) msg.getExtra();
                        switch (key) {
                            case KEY_BT:
                                jacSystem.Push(JacMessage.Obtain(JacMessage.eMessage.MSG_CMD_SOURCE, new JacMessage.SourceExtra("btdial")));
                                break;
                            case KEY_ANSWER:
                                if (!jacStateManager.isPhone()) {
                                    jacSystem.Push(JacMessage.Obtain(JacMessage.eMessage.MSG_CMD_SOURCE, new JacMessage.SourceExtra("btdial")));
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case MSG_CMD_LASTMEMORY: {
                        String mChannel = msg.getStringExtra();
                        LogUtils.LOGE(TAG, "setLastMemory:" + mChannel);
                        // A null channel is stored as an empty string, so the stored last source
                        // is never null.
                        if (mChannel != null) {
                            DataStore.setLastSource(mChannel);
                        } else {
                            DataStore.setLastSource("");
                        }
                    }
                    break;
                    case MSG_CMD_EXEC_CACHE:
                        // Copies the cached messages in key order, empties the cache before
                        // handing them back to the queue, and then MergetoFirst puts them back on
                        // the queue so they pass through JacMessageProc again.
                        if (!mActionCache.isEmpty()) {
                            Iterator<Map.Entry<eMessage, JacMessage>> i = mActionCache.entrySet().iterator();
                            ArrayList<Object> mActions = new ArrayList<>(mActionCache.size());
                            while (i.hasNext()) {
                                Map.Entry<eMessage, JacMessage> entry = i.next();
                                mActions.add(entry.getValue());
                            }
                            mActionCache.clear();
                            jacSystem.MergetoFirst(mActions);
                        }
                        break;
                    //------------------------------------状态事件
                    case MSG_STATE_BACKCAR:
                        //状态：BACKCAR
                        jacStateManager.setBackCar(msg.getBooleanExtra());
                        //如果倒车退出时正在通话，通知请求弹出通话窗口
                        if (jacStateManager.isPhone()) {
                            // Sends the last phone state again so the call window can come back
                            // when reversing ends during a call.
                            jacSystem.Push(JacMessage.Obtain(JacMessage.eMessage.MSG_STATE_PHONE, phoneExtra));
                        }
                        //如果屏幕关闭，打开屏幕
                        if (jacStateManager.isBackCar()) {
                            // Entering reverse: a closed display is woken through a queued
                            // request; if the display is open but the system is asleep, the screen
                            // is lit directly.
                            if (jacStateManager.isDisplayClose()) {
                                //如果屏幕休眠，尝试唤醒屏幕
                                requestDisplay(true);
                            } else if(jacStateManager.getPowerState() == ePowerState.ePowerSleep){
                                doDisplay(true);
                            }
                        } else if(jacStateManager.getPowerState() == ePowerState.ePowerSleep) {
                            // Leaving reverse while asleep turns the screen back off.
                            doDisplay(false);
                        }

                        // Replays cached source requests only when neither reversing nor a call is
                        // still active.
                        notifyCache();

                        break;
                    case MSG_STATE_BRAKE:
                        //状态：BRAKE
                        jacStateManager.setBrake(msg.getBooleanExtra());
                        break;
                    case MSG_STATE_DISPLAY:
                        //状态：显示屏变化
                        jacStateManager.setDisplay(msg.getBooleanExtra());
                        break;
                    case MSG_STATE_LAMP:
                        //状态：亮度变化
                        jacStateManager.setLamp(msg.getBooleanExtra());
                        break;
                    case MSG_STATE_MUTE:
                        //静音
                        jacStateManager.setMute(msg.getBooleanExtra());
                        break;
                    case MSG_STATE_BTCONNECT:
                        //状态：BT连接变化
                        jacStateManager.setPhone(new PhoneExtra(eCallState.eCall_Terminated));
                        jacStateManager.setBtState((eBTState) msg.getExtra());
                        break;
                    case MSG_STATE_PHONE:
                        //状态：通话状态
                        execPhone(msg);
                        break;
                    case MSG_STATE_PACKAGE:
                        //状态：源监控
                        sourceManager.notifyTopPackage(msg.getStringExtra());
                        break;
                    case MSG_STATE_NAVIGATION:
                        //状态：GPS
                        jacStateManager.setGpsVisable(msg.getBooleanExtra());
                        // Stored in DataStore as well, so execSystemReady can read it on the next
                        // start and decide whether to reopen navigation.
                        DataStore.setGpsVisible(msg.getBooleanExtra());
                        break;
                }
            }
        }

        /**
         * Lists the event types allowed through while not powered on; all other values return
         * false.
         */
        private boolean isStateMessage(eMessage mMsg) {
            switch (mMsg) {
                case MSG_STATE_DEVICE:
                case MSG_STATE_BACKCAR:
                case MSG_STATE_BRAKE:
                case MSG_STATE_DISPLAY:
                case MSG_STATE_LAMP:
                case MSG_STATE_MUTE:
                case MSG_STATE_BTCONNECT:
                case MSG_STATE_PHONE:
                case MSG_STATE_PACKAGE:
                case MSG_STATE_NAVIGATION:
                    //状态事件可以响应
                    return true;
            }

            return false;
        }

        //关机命令可以相应
        private boolean isPowerMessage(eMessage mMsg) {
            switch (mMsg) {
                case MSG_CMD_STANDBY:
                case MSG_CMD_SHUTDOWN:
                case MSG_CMD_POWER:
                    return true;
            }

            return false;
        }

        /**
         * Registers every command byte in cmds with the MCU client, then attaches all parser
         * listeners, and only after that gives the parser to the client.
         */
        private void execMcuInit(Context context) {
            LogUtils.LOGE(TAG, "execMcuInit++");
            mcuClient.Init(context);
            // The same cmds list is unregistered in execMcuDeInit, so the two stay paired.
            for (byte cmd : cmds) {
                mcuClient.Register(cmd);
            }
            //set monitors
            mcuParse.setKeyListener(keyListener);
            mcuParse.setPowerListener(shutdownListener);
            mcuParse.setSystemTimeListener(jacSysTime);
            mcuParse.setBrakeListener(brakeListener);
            mcuParse.setBackCarListener(backCarListener);
            mcuParse.setLampListener(lampListener);
            mcuParse.setMcuVersionListener(mcuVersionListener);
            mcuParse.setMuteListener(muteListener);

            // Attached last, so the listeners are already in place on the parser when the client
            // receives it.
            mcuClient.setMcuParse(mcuParse);
            LogUtils.LOGE(TAG, "execMcuInit--");
        }

        /**
         * Unregisters the commands before shutting the client down; an error is logged and the
         * rest of de-init in execDeInit still runs.
         */
        private void execMcuDeInit(Context context) {
            try {
                for (byte cmd : cmds) {
                    mcuClient.UnRegister(cmd);
                }
                mcuClient.DeInit(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Runs once until execDeInit resets mbFirstRun; any failure is logged, and later steps in
         * the try block are skipped.
         */
        private void execInit() throws Exception {
            if (mbFirstRun) {
                mbFirstRun = false;
                try {
                    mcuManager.Init(context);

                    SourceMgr.runBootService(context);

                    // Marks the display as on before any MCU event can arrive.
                    jacStateManager.setDisplay(true);

                    execMcuInit(context);

                    //StartHeartbeat
                    setHeartBeat(HeartBeat.HB_START);

                    // mAM is set only here; the toggle branch of MSG_CMD_MUTE and the sleep branch
                    // of _execPower use it, so they need init to have got this far.
                    mAM = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Stops the MCU client, state observation and MCU manager, clears both static flags so
         * init and system-ready can run again, then ends the thread loop.
         */
        private void execDeInit() throws Exception {
            execMcuDeInit(context);

            jacStateManager.stopObserve();

            mcuManager.DeInit(context);

            mbFirstRun = true;
            mbSystemReady = false;

            jacSystem.exit();
        }

        /**
         * Guarded by mbSystemReady so a repeated ready call does nothing; it starts observation,
         * loads audio defaults, unmutes, and reopens the last source.
         */
        private void execSystemReady() throws Exception {
            if (!mbSystemReady) {
                mbSystemReady = true;

                // Navigation visibility is read from storage before observation and source
                // launching start.
                boolean bNavigation = DataStore.isGpsVisible();

                jacStateManager.startObserve();
                audioImpl.loadDefault();

                doMute(false);

                sourceManager.launcherLastSource();

                LogUtils.LOGE(TAG, "navigation is " + (bNavigation ? "" : "not") + " the top view!");
                if (bNavigation) {
                    // The wait runs on its own thread so the message loop keeps handling messages
                    // during the navigation delay.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(DataStore.getNaviDelay());
                                sourceManager.launcherAppEx("gps", null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }
        }

        /**
         * A message without a phone extra changes nothing; otherwise the state is updated, a
         * closed display is requested on while in a call, and cached requests are replayed if the
         * call has ended.
         */
        private void execPhone(JacMessage msg) throws Exception {
            //如果此时正在倒车过程中，那么缓存Phone状态
            phoneExtra = msg.getPhoneExtra();
            if (phoneExtra != null) {
                jacStateManager.setPhone(phoneExtra);
                if (jacStateManager.isPhone() && jacStateManager.isDisplayClose()) {
                    jacSystem.Push(JacMessage.Obtain(JacMessage.eMessage.MSG_CMD_DISPLAY, true));
                }

                notifyCache();
            }
        }

        /**
         * Replay is queued rather than done inline, so it runs after the current message finishes.
         */
        private void notifyCache() throws Exception {
            if (!jacStateManager.isBackCar() && !jacStateManager.isPhone()) {
                jacSystem.Push(JacMessage.Obtain(JacMessage.eMessage.MSG_CMD_EXEC_CACHE));
            }
        }

        /**
         * Tracks the last power choice made by _execPower; execPower uses it to toggle between
         * sleep and on.
         */
        private boolean mbPowerOn = true;
        /**
         * Set only when music was playing at sleep, so wake-up resumes only playback this code
         * paused.
         */
        private boolean mbPaused = false;

        private void execPower() throws Exception {
            // Power key toggle: for example, when mbPowerOn is true this enters ePowerSleep, and
            // the next press returns to ePowerOn.
            _execPower(mbPowerOn ? ePowerState.ePowerSleep : ePowerState.ePowerOn);
        }

        /**
         * Every state other than ePowerOn (sleep, standby, off) takes the power-down branch, which
         * sets mbPowerOn to false.
         */
        private void _execPower(ePowerState ePower) {
            try {
                mbPowerOn = (ePower == ePowerState.ePowerOn);
                if (mbPowerOn) {
                    DataStore.Enable();

                    // The state becomes on before the simulated play key, so dispatchKey's sleep
                    // and standby filters do not block it.
                    jacStateManager.setPowerState(ePower);
                    //唤醒
                    if (mbPaused) {
                        simulateKey(KeyType.KEY_PLAY.nativeInt);
                        mbPaused = false;
                    }
                    doMute(false);
                    doDisplay(true);
                } else {
                    // Power-down order is screen off, mute, pause; the new state is set last so
                    // the simulated pause key is dispatched while dispatchKey still sees the
                    // earlier state.
                    DataStore.Disable();

                    doDisplay(false);
                    doMute(true);
                    //休眠
                    if (mAM.isMusicActive()) {
                        mbPaused = true;
                        simulateKey(KeyType.KEY_PAUSE.nativeInt);
                    }
                    jacStateManager.setPowerState(ePower);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void execDevice(String device, boolean bPlugIn) throws Exception {
        }

        private void execBrake(boolean bBrake) throws Exception {
        }

        private void execBackCar(boolean bBackCar) throws Exception {
        }

        /**
         * Mute sets local audio before the MCU, and unmute releases the MCU before local audio, so
         * the two paths are mirror images of each other.
         */
        private void doMute(boolean bMute) throws Exception {
            jacStateManager.setMute(bMute);
            if (bMute) {
                audioImpl.setMute(true);
                mcuSender.CmdMute(true);
            } else {
                mcuSender.CmdMute(false);
                audioImpl.setMute(false);
            }
        }

        /**
         * Entering standby powers down, tells the MCU the delay and starts the same countdown
         * locally, so shutdown is queued if nothing brings the system back; leaving stops the
         * countdown and powers on.
         */
        private void execStandby(boolean bEntry) {
            if (bEntry) {
                int iDelay = DataStore.getStandbyTimeDelay();
                _execPower(ePowerState.ePowerStandby);
                mcuSender.CmdStandby(iDelay);
                LogUtils.LOGE(TAG, "cmd entry standby:" + iDelay);
                startStandbyTimer();
            } else {
                stopStandbyTimer();
                LogUtils.LOGE(TAG, "cmd leave standby");
                _execPower(ePowerState.ePowerOn);
            }
        }

        private void execShutDown() {
            LogUtils.LOGE(TAG, "++execShutDown++");
            // Stops the heartbeat first, which sends HB_STOP to the MCU and ends the one-second
            // ALIVE sends.
            setHeartBeat(HeartBeat.HB_STOP);

            try {
                _execPower(ePowerState.ePowerOff);
                // Sets ePowerOff again after _execPower, so the state is off even if the
                // power-down branch threw part way.
                jacStateManager.setPowerState(ePowerState.ePowerOff);
            } catch (Exception e) {
                e.printStackTrace();
            }

            //应用层通知关机的调用
            final String INTENT_ACTION_SHUTDOWN = "android.intent.action.ACTION_REQUEST_SHUTDOWN";
            final String INTENT_EXTRA_CONFIRM = "android.intent.extra.KEY_CONFIRM";
            try {
                Intent intent = new Intent(INTENT_ACTION_SHUTDOWN);
                intent.putExtra(INTENT_EXTRA_CONFIRM, false);
                // NEW_TASK is needed because the activity is started from a service context, not
                // from an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            //通知MCU关机
            mcuSender.CmdShutDown(30);

            LogUtils.LOGE(TAG, "--execShutDown--");
        }

        /**
         * Turning on enables touch before lighting the screen; turning off darkens the screen
         * before disabling touch. The state is only queued here, so isDisplay changes when that
         * message is processed.
         */
        private void doDisplay(boolean bDisplay) {
            if (bDisplay) {
                mJacNdk.nativeDisableTp(0);

                jacSystem.Push(JacMessage.Obtain(JacMessage.eMessage.MSG_STATE_DISPLAY, true));
                mcuSender.CmdLightDisplay(true);
            } else {
                mcuSender.CmdLightDisplay(false);
                mJacNdk.nativeDisableTp(1);
                jacSystem.Push(JacMessage.Obtain(JacMessage.eMessage.MSG_STATE_DISPLAY, false));
            }
        }

        @Override
        public void run() {
            // Lets the base ListThread do its own start-up before the loop begins.
            super.run();
            while (isRuning()) {
                //100Ms
                WaitforSignalObject(100);
                try {
                    JacMessage msg = (JacMessage) Pop();
                    // Drains the whole queue before the timers, so a burst of messages is handled
                    // in a single pass.
                    while (msg != null) {
                        JacMessageProc(msg);
                        msg = (JacMessage) Pop();
                    }

                    // Uses elapsed uptime rather than a pass count, so a long message pass cannot
                    // run the one-second tick early.
                    if ((SystemClock.uptimeMillis() - secondTimer) >= SECOND) {
                        secondTimer = SystemClock.uptimeMillis();
                        Timer1sProc();
                    }

                    Timer100msProc();
                } catch (Exception e) {
                    // Any exception ends only the current pass; the loop keeps running until
                    // isRuning turns false.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Starts the message thread first so every manager built after it can queue messages to it;
     * MSG_CMD_INIT is pushed last, once all the collaborators execInit uses are in place.
     */
    public EltenixManagerService(Context context) {
        LogUtils.LOGE(TAG, "construct!++ : context:" + context);
        try {
            this.context = context;

            jacSystem = new JacSystem();
            jacSystem.start();

            jacStateManager = new JacStateManager(context, jacSystem);

            sourceManager = new SourceMgr(context, jacSystem);

            audioImpl = new AudioImpl(context);

            keyManager = new KeyManager(context, jacSystem);

            keyManager.setPowerlistener(powerListener);

            keyManager.setKeyFocuslistener(keyFocusListener);

            mDS = new DataStore(context);

            jacSystem.Push(JacMessage.Obtain(JacMessage.eMessage.MSG_CMD_INIT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.LOGE(TAG, "construct!-- : context:" + context);
    }

    /**
     * Queues de-init and asks the thread to exit; both go through the JacSystem thread.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        LogUtils.LOGE(TAG, "destruct!++");
        jacSystem.Push(JacMessage.Obtain(JacMessage.eMessage.MSG_CMD_DEINIT));
        jacSystem.exit();
        LogUtils.LOGE(TAG, "destruct!--");
    }

    /**
     * Passes MCU key events straight to the key manager, without the state filters of dispatchKey.
     */
    private KeyListener keyListener = new KeyListener() {

        @Override
        public void onKeyClick(KeyType keyType, KeyAction keyAction) {
            try {
                keyManager.sendKeyEvent(keyType, keyAction);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * MCU power report: off becomes "enter standby" and on becomes "leave standby", both queued as
     * MSG_CMD_STANDBY.
     */
    private PowerListener shutdownListener = new PowerListener() {
        @Override
        public void updatePower(boolean bOn) {
            LogUtils.LOGE(TAG, "updatePower:" + (bOn ? "power on" : "standby"));
            jacSystem.Push(JacMessage.Obtain(eMessage.MSG_CMD_STANDBY, !bOn));
        }
    };

    private BrakeListener brakeListener = new BrakeListener() {
        @Override
        public void onBrake(boolean bBrake) {
            LogUtils.LOGE(TAG, "onBrake:" + bBrake);
            jacSystem.Push(JacMessage.Obtain(eMessage.MSG_STATE_BRAKE, bBrake));
        }
    };

    private MuteListener muteListener = new MuteListener() {
        @Override
        public void onMute(boolean bMute) {
            LogUtils.LOGE(TAG, "onMute:" + bMute);
            jacSystem.Push(JacMessage.Obtain(eMessage.MSG_STATE_MUTE, bMute));
        }
    };

    private BackCarListener backCarListener = new BackCarListener() {
        @Override
        public void onBackCar(boolean bBackCar) {
            LogUtils.LOGE(TAG, "onBackCar:" + bBackCar);
            // Ignored unless the MCU is set up to report back-car; otherwise queryBCState reads
            // the GPIO instead.
            if (DataStore.isMcuBackCar()) {
                if (bBackCar) {
                    //如果是倒车状态，尝试开启Launcher，
                    // 数据流缓存机制保证不会影响到通话中
                    jacSystem.Push(JacMessage.Obtain(
                            JacMessage.eMessage.MSG_CMD_SOURCE,
                            new JacMessage.SourceExtra("backcar")));
                }
                // The state event is queued after the back-car source request.
                jacSystem.Push(JacMessage.Obtain(eMessage.MSG_STATE_BACKCAR, bBackCar));
            }
        }
    };

    private LampListener lampListener = new LampListener() {
        @Override
        public void onLamp(boolean bLight) {
            LogUtils.LOGE(TAG, "onLamp:" + bLight);
            jacSystem.Push(JacMessage.Obtain(eMessage.MSG_STATE_LAMP, bLight));
        }
    };

    private McuVersionListener mcuVersionListener = new McuVersionListener() {
        @Override
        public void updateMcuVersion(String strMcuVersion) {
            LogUtils.LOGE(TAG, "updateMcuVersion:" + strMcuVersion);
            // The version is stored only when DataStore has been created; otherwise it is dropped.
            if (mDS != null) {
                mDS.setMcuVersion(strMcuVersion);
            }
        }
    };

    /**
     * The power key is routed as a queued message, and power commands pass the power filter, so it
     * works even while asleep.
     */
    private OnPowerListener powerListener = new OnPowerListener() {
        @Override
        public void OnPowerKey() {
            //走message route; 若sleep状态，则相应
            jacSystem.Push(JacMessage.Obtain(eMessage.MSG_CMD_POWER));
        }
    };

    private KeyManager.OnKeyFocusListener keyFocusListener = new KeyManager.OnKeyFocusListener() {
        @Override
        public void OnKeyFocusGain(IKeyFocusCallback callback, String packageName) {
            try {
                String page = callback.getPageDescriptor();
                Bundle bundle = new Bundle();
                bundle.putString("page", null != page ? page : sourceManager.queryPageName(packageName, null));
                notifyMediaEvent(JacMediaController.JAC_SESSION_EVENT, bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public String getVersion() throws RemoteException {
        return "build@2018-8-22 09:20:49";
    }

    //-------------------------------------------------------------------------system manager Begin
    @Override
    public void notifySystemReady() throws RemoteException {
        // Only queues the request; execSystemReady does the work on the message thread.
        jacSystem.Push(JacMessage.Obtain(eMessage.MSG_CMD_SYSTEM_READY));
    }
    //-------------------------------------------------------------------------system manager End


    //-------------------------------------------------------------------------key manager Begin
    @Override
    public void notifyAudioFocus(int durationHint, int stream, String packetName, String clientID)
            throws RemoteException {
        // Always passes focus to the audio layer; the resolved channel is saved as last memory
        // only when it is non-empty and the system is powered on with no call or reversing.
        try {
            audioImpl.onAudioFocus(durationHint, stream, sourceManager.queryPageName(packetName, clientID));
            String mChannel = sourceManager.getMediaByAudioFocus(durationHint, stream, packetName, clientID);
            if(mChannel != null && !mChannel.isEmpty()
                    && !jacStateManager.isPhone()
                    && !jacStateManager.isBackCar()
                    && jacStateManager.isPowerOn()){
                jacSystem.Push(JacMessage.Obtain(eMessage.MSG_CMD_LASTMEMORY, mChannel));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void requestKeyFocus(IBinder binder) throws RemoteException {
        keyManager.requestKeyFocus(binder);
    }

    @Override
    public void abandonKeyFocus(IBinder binder) throws RemoteException {
        keyManager.abandonKeyFocus(binder);
    }

    /**
     * Converts the native codes and applies dispatchKey's filters; any error gives false.
     */
    @Override
    public boolean sendKeyEvent(int keyCode, int keyAction) throws RemoteException {
        try {
            return dispatchKey(KeyType.nativeToType(keyCode),
                    KeyAction.nativeToType(keyAction));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sends a short press followed by a release; returns true even when either dispatch is
     * filtered or fails.
     */
    @Override
    public boolean simulateKey(int keyCode) throws RemoteException {
        try {
            dispatchKey(KeyType.nativeToType(keyCode),
                    KeyAction.KEY_ACTION_DOWN_SHORT);
            dispatchKey(KeyType.nativeToType(keyCode),
                    KeyAction.KEY_ACTION_UP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Filters apply in order: standby and shutdown drop every key, sleep drops the sleep filter
     * list, a call drops the phone filter list, and reversing drops every key while asleep or the
     * back-car list otherwise.
     */
    private boolean dispatchKey(KeyType keyType, KeyAction keyAction) {
        try {
            if (jacStateManager.isStandby() || jacStateManager.isShutDown()) {
                LogUtils.LOGW(TAG, "system is " + (jacStateManager.isStandby() ? "standby" : "shutdown") + ", ignore key:" + keyType);
                return false;
            }

            //休眠状态搁置一些key
            if (jacStateManager.isSleep()) {
                if (keyManager.isSleepFilterKey(keyType)) {
                    LogUtils.LOGW(TAG, "system is sleep, ignore key:" + keyType);
                    return false;
                }
            }

            if (jacStateManager.isPhone()) {
                if (keyManager.isPhoneFilterKey(keyType)) {
                    LogUtils.LOGW(TAG, "system is under calling, ignore key:" + keyType);
                    return false;
                }
            }

            if (jacStateManager.isBackCar()) {
                //倒车状态，休眠状态直接忽略; 若非休眠状态，则过滤某些键不响应
                if (jacStateManager.isSleep() || keyManager.isBackCarFilterKey(keyType)) {
                    LogUtils.LOGW(TAG, "system is under backcar, ignore key:" + keyType);
                    return false;
                }
            }

            //target key process
            return keyManager.sendKeyEvent(keyType, keyAction);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean handleGlobalKey(int keyCode, int keyAction) throws RemoteException {
        // True for every keycode this method knows, including wake-up, which sends no key; false
        // only for unknown codes.
        boolean bRet = true;
        KeyType type = KeyType.KEY_UNKNOWN;
        do {
            switch (keyCode) {
                case KeyDef.KEYCODE_JERRY_POWER:
                    type = KeyType.KEY_POWER;
                    break;
                case KeyDef.KEYCODE_JERRY_HOME:
                    type = KeyType.KEY_HOME;
                    break;
                case KeyDef.KEYCODE_JERRY_BACK:
                    type = KeyType.KEY_BACK;
                    break;
                case KeyDef.KEYCODE_JERRY_VOLUME_UP:
                    type = KeyType.KEY_VOL_INC;
                    break;
                case KeyDef.KEYCODE_JERRY_VOLUME_DOWN:
                    type = KeyType.KEY_VOL_DEC;
                    break;
                case KeyDef.KEYCODE_JERRY_WAKEUP:
                    //请求打开屏幕
                    if (keyAction == KeyEvent.ACTION_UP) {
                        jacSystem.Push(JacMessage.Obtain(JacMessage.eMessage.MSG_CMD_DISPLAY, true));
                    }
                    break;
                default:
                    bRet = false;
                    break;
            }
        } while (false);

        // Only mapped keys are sent; DOWN becomes a short press and UP a release, and any other
        // action is dropped while the method still returns true.
        if (type != KeyType.KEY_UNKNOWN) {
            LogUtils.LOGD(TAG, "handleGlobalKey: key:" + keyCode + " action:" + keyAction);
            if (keyAction == KeyEvent.ACTION_DOWN) {
                sendKeyEvent(type.nativeInt, KeyAction.KEY_ACTION_DOWN_SHORT.nativeInt);
            } else if (keyAction == KeyEvent.ACTION_UP) {
                sendKeyEvent(type.nativeInt, KeyAction.KEY_ACTION_UP.nativeInt);
            }
        }
        return bRet;
    }
    //-------------------------------------------------------------------------key manager End


    //-------------------------------------------------------------------------media manager Begin
    @Override
    public void registerMediaController(IBinder binder) throws RemoteException {
        // RemoteCallbackList drops a controller whose process dies; the binder is wrapped as
        // IMediaController before registering.
        mMediaControllers.register(IMediaController.Stub.asInterface(binder));
    }

    @Override
    public void unregisterMediaController(IBinder binder) throws RemoteException {
        mMediaControllers.unregister(IMediaController.Stub.asInterface(binder));
    }

    @Override
    public void sendMediaEvent(String event, Bundle extras) throws RemoteException {
        try {
            // Goes only to the client that holds key focus now; with no focus holder the event is
            // dropped.
            IKeyFocusCallback callback = keyManager.getKeyFocusCallback();
            if (null != callback) {
                callback.OnCustomEvent(event, ExtraData.obtain(extras));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void notifyMediaEvent(String event, Bundle extras) throws RemoteException {
        // beginBroadcast and finishBroadcast on a RemoteCallbackList must not overlap, so
        // concurrent broadcasts are serialised on the list itself.
        synchronized (mMediaControllers) {
            int i = mMediaControllers.beginBroadcast();
            // Walks the items from last to first; a failing controller is logged and skipped, and
            // the rest still get the event.
            while (i-- > 0) {
                try {
                    mMediaControllers.getBroadcastItem(i).OnMediaEvent(event, ExtraData.obtain(extras));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mMediaControllers.finishBroadcast();
        }
    }
    //-------------------------------------------------------------------------media manager End


    //-------------------------------------------------------------------------mcu manager Begin
    @Override
    public boolean registerMcuListener(String user, byte[] cmds, IBinder binder)
            throws RemoteException {
        return mcuManager.Register(user, cmds, binder);
    }

    @Override
    public boolean unregisterMcuListener(String user, byte[] cmds, IBinder binder)
            throws RemoteException {
        return mcuManager.UnRegister(user, cmds, binder);
    }

    @Override
    public boolean send2Mcu(String user, byte cmd, byte[] data, byte data_len, boolean bNeedAck,
            int iMask) {
        // The byte length is converted with XUtils.Byte2Int before being forwarded with the other
        // arguments.
        return mcuManager.Send2Mcu(user, cmd, data, XUtils.Byte2Int(data_len), bNeedAck,
                iMask);
    }

    @Override
    public boolean monopolize(String user, boolean bEntry, byte[] cmds) throws RemoteException {
        return mcuManager.Monopoly(user, bEntry, cmds);
    }
    //-------------------------------------------------------------------------mcu manager End


    //-------------------------------------------------------------------------source manager Begin
    @Override
    public boolean registerPage(String pageID, String packageName, String activityName, boolean bSource,
            boolean bMedia) throws RemoteException {
        return sourceManager.registerSource(pageID, packageName, activityName, bSource, bMedia);
    }

    @Override
    public boolean requestPage(String pageID) throws RemoteException {
        // Queues the request and returns true at once; the page may still be cached or dropped
        // depending on call, reverse and power state.
        LogUtils.LOGE(TAG, "requestPage:" + pageID);
        jacSystem.Push(JacMessage.Obtain(
                JacMessage.eMessage.MSG_CMD_SOURCE, new JacMessage.SourceExtra(pageID)));
        return true;
    }
    //-------------------------------------------------------------------------source manager End


    //-------------------------------------------------------------------------state manager Begin
    @Override
    public boolean registerJacStateListener(IBinder binder) throws RemoteException {
        return jacStateManager.registerJacStateListener(binder);
    }

    @Override
    public boolean unregisterJacStateListener(IBinder binder) throws RemoteException {
        return jacStateManager.unregisterJacStateListener(binder);
    }

    //-------------------------------------------------------------------------state manager End


    //-------------------------------------------------------------------------General control Begin
    @Override
    public boolean requestDisplay(boolean bDisplay) throws RemoteException {
        // Always queued and always returns true; MSG_CMD_DISPLAY does nothing if the display is
        // already in the requested state.
        jacSystem.Push(JacMessage.Obtain(JacMessage.eMessage.MSG_CMD_DISPLAY, bDisplay));
        return true;
    }
    //-------------------------------------------------------------------------General control End


    //-------------------------------------------------------------------------audio manager Begin
    @Override
    public IBinder getAudioImpl() throws RemoteException {
        return audioImpl.asBinder();
    }

    @Override
    public boolean adjustStreamVolume(int stream, int adjustFlag) throws RemoteException {
        try {
            LogUtils.LOGD(TAG, "adjustStreamVolume:" + stream + " adjustFlag:" + adjustFlag + " systemReady:" + mbSystemReady);
            // Before system ready the call is accepted but ignored, and true is returned.
            if (!mbSystemReady) {
                return true;
            }

            // Mute flags also queue a mute command, so the MCU and state follow; REMUTE queues a
            // mute with no value, which toggles. The flag is still passed to audioImpl after this.
            switch (adjustFlag) {
                case AudioInc.EVENT_ADJUSTSTREAMVOLUME_MUTE:
                    setMute(true);
                    break;
                case AudioInc.EVENT_ADJUSTSTREAMVOLUME_UNMUTE:
                    setMute(false);
                    break;
                case AudioInc.EVENT_ADJUSTSTREAMVOLUME_REMUTE:
                    jacSystem.Push(JacMessage.Obtain(JacMessage.eMessage.MSG_CMD_MUTE));
                    break;
                default:
                    break;
            }

            return audioImpl.adjustStreamVolume(JacAudioStream.nativeToType(stream), adjustFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public boolean setStreamVolume(int stream, int index) throws RemoteException {
        try {
            LogUtils.LOGD(TAG, "setStreamVolume:" + stream + " index:" + index + " systemReady:" + mbSystemReady);

            // Same early return as adjustStreamVolume while the system is not ready.
            if (!mbSystemReady) {
                return true;
            }
            return audioImpl.setStreamVolume(
                    JacAudioStream.nativeToType(stream), index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public boolean setMute(boolean bMute) throws RemoteException {
        // Queued, so the state changes only when the message thread runs doMute; returns true
        // regardless.
        jacSystem.Push(JacMessage.Obtain(JacMessage.eMessage.MSG_CMD_MUTE, bMute));
        return true;
    }

    @Override
    public int getStreamMaxVolume(int stream) throws RemoteException {
        // -1 is returned if the audio layer throws.
        int iVolume = -1;
        try {
            iVolume = audioImpl.getStreamMaxVolume(JacAudioStream.nativeToType(stream));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iVolume;
    }

    @Override
    public int getStreamMinVolume(int stream) throws RemoteException {
        int iVolume = -1;
        try {
            iVolume = audioImpl.getStreamMinVolume(JacAudioStream.nativeToType(stream));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iVolume;
    }

    @Override
    public int getStreamVolume(int stream) throws RemoteException {
        int iVolume = -1;
        try {
            iVolume = audioImpl.getStreamVolume(JacAudioStream.nativeToType(stream));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iVolume;
    }

    @Override
    public int getStreamType() throws RemoteException {
        // Falls back to STREAM_MUSIC if the audio layer throws.
        int iStream = AudioManager.STREAM_MUSIC;
        try {
            iStream = audioImpl.getStreamType();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iStream;
    }
    //-------------------------------------------------------------------------audio manager End
}
