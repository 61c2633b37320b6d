/*
 * Holds the head unit's current vehicle and system state (brake, reverse, mute, display, lamp,
 * GIS, GPS, call, Bluetooth, storage and power) and sends changes out to remote IJacState
 * listeners registered by binder. Each setter stores a value and, in most cases only when it
 * differs, calls a matching notify method. That method walks the listener deque and invokes one
 * callback per listener. Three broadcast receivers, started together by startObserve, feed this
 * state. Storage events call setStorageState directly, while call, Bluetooth, foreground-package
 * and factory-reset events are pushed as JacMessage objects to the JacSystem given to the
 * constructor. A new listener gets a full snapshot right after registering, and a dead client is
 * removed through its binder's death recipient.
 */
package com.eltenix.state;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.os.SystemProperties;

import com.eltenix.EltenixManagerService;
import com.eltenix.common.LogDebug;
import com.eltenix.common.LogUtils;
import com.eltenix.data.DataStore;
import com.eltenix.mediaprovider.CustomMediaStore;
import com.eltenix.source.JacMessage;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedDeque;

public class JacStateManager {

    private static final String TAG = "JacStateManager";
    /**
     * Serializes register and unregister so the duplicate check and the add or remove happen as
     * one step. The notify loops iterate without it, which the concurrent deque allows because its
     * iterators never throw ConcurrentModificationException and may or may not see a concurrent
     * change.
     */
    private final Object LIST_LOCK = new Object();
    /**
     * Listeners paired with their death recipients. Register pushes new entries at the head, so
     * notification order is newest first.
     */
    private ConcurrentLinkedDeque<JacStateDeathHandler> listJacStateListener = new ConcurrentLinkedDeque<JacStateDeathHandler>();
    private Context context;

    private boolean bBrake = false;     //handbrake
    private boolean bBackCar = false;     //reverse gear
    private boolean bMute = false;        //mute
    private boolean bDisplay = false;  //display switch
    private boolean bLamp = false;        //light switch
    private boolean bGis = false;        //Gis broadcast，eg.parking
    private boolean bGpsVisable = false;        //gps signal visable
    private JacState.eCallState ePhone = JacState.eCallState.eCall_Idle;
    /**
     * Number from the last call state change. It is set together with ePhone and replayed to new
     * listeners.
     */
    private String callNumber = "";
    private JacState.eBTState ebtState = JacState.eBTState.eBT_Close;
    /**
     * Mounted storage set. Its toInteger() value is what OnStorage receives, and it is compared
     * before and after each update.
     */
    private JacState.StorageState storageState = new JacState.StorageState();
    /**
     * Starts as powered on, so isDisplayClose can be true before any power update arrives.
     */
    private JacState.ePowerState powerState = JacState.ePowerState.ePowerOn;
    /**
     * Message sink for events the receivers forward instead of applying here directly.
     */
    private EltenixManagerService.JacSystem jacSystem;

    public JacStateManager(Context context, EltenixManagerService.JacSystem system) {
        this.context = context;
        this.jacSystem = system;
    }

    public boolean isBrake() {
        return bBrake;
    }

    /**
     * Stores and notifies only on a real change, so repeated identical inputs produce no
     * callbacks. Listeners receive 1 for true and 0 for false, and the other boolean setters
     * follow the same pattern.
     */
    public void setBrake(boolean bValue) {
        if (bBrake != bValue) {
            bBrake = bValue;
            notifyBrake(bBrake?1:0);
        }
    }

    public boolean isBackCar() {
        return bBackCar;
    }

    public void setBackCar(boolean bValue) {
        if (bBackCar != bValue) {
            bBackCar = bValue;
            notifyBackCar(bBackCar?1:0);
        }
    }

    public boolean isMute() {
        return bMute;
    }

    public void setMute(boolean bValue) {
        if (bMute != bValue) {
            bMute = bValue;
            notifyMute(bMute?1:0);
        }
    }

    public boolean isDisplay() {
        return bDisplay;
    }

    public void setDisplay(boolean bDisplay) {
        if (this.bDisplay != bDisplay) {
            this.bDisplay = bDisplay;
            notifyDisplay(bDisplay?1:0);
        }
    }

    public JacState.eCallState getPhone() {
        return ePhone;
    }

    /**
     * Any call state other than terminated or idle counts as an active call.
     */
    public boolean isPhone() {
        boolean isCall = false;
        switch (ePhone) {
            case eCall_Terminated:
            case eCall_Idle:
                isCall = false;
                break;
            default:
                isCall = true;
                break;
        }
        return isCall;
    }

    /**
     * Only a change of callState triggers an update. A new number arriving with the same state is
     * neither stored nor sent.
     */
    public void setPhone(JacMessage.PhoneExtra extra) {
        if (ePhone != extra.callState) {
            ePhone = extra.callState;
            callNumber = extra.callNumber;
            notifyPhone(ePhone.nativeInt, callNumber);
        }
    }

    public JacState.eBTState getBtState() {
        return ebtState;
    }

    /**
     * Listeners receive the enum's nativeInt code through OnBtConnect.
     */
    public void setBtState(JacState.eBTState aBtState) {
        if (ebtState != aBtState) {
            ebtState = aBtState;
            notifyBtState(ebtState.nativeInt);
        }
    }

    public boolean isLamp() {
        return bLamp;
    }

    public void setLamp(boolean bLamp) {
        if (this.bLamp != bLamp) {
            this.bLamp = bLamp;
            notifyLamp(bLamp?1:0);
        }
    }

    public boolean isGis() {
        return bGis;
    }

    public void setGis(boolean value) {
        if (this.bGis != value) {
            this.bGis = value;
            notifyGis(value?1:0);
        }
    }

    public boolean isGpsVisable() {
        return bGpsVisable;
    }

    public void setGpsVisable(boolean value) {
        if (this.bGpsVisable != value) {
            this.bGpsVisable = value;
            notifyGpsVisable(value?1:0);
        }
    }

    /**
     * True only while powered on with the display flag off. In sleep, standby or off it returns
     * false whatever bDisplay holds.
     */
    public boolean isDisplayClose() {
        return powerState == JacState.ePowerState.ePowerOn && !bDisplay;
    }

    /**
     * Maps a storage path to a single-bit value by substring match, tried in the order below, so
     * the first listed prefix the path contains wins. For example, "/storage/udisk1/music" gives 8
     * and "/storage/emulated/0/x" gives 1. A null or unrecognized path returns without any
     * callback.
     */
    public void setStorageState(String path, boolean mount) {
        if (path == null)
            return;
        int index = 0;
        if(path.contains("/storage/ext_sdcard1")){
            index = 2;
        }else if(path.contains("/storage/ext_sdcard2")){
            index = 4;
        }else if(path.contains("/storage/udisk1")){
            index = 8;
        }else if(path.contains("/storage/udisk2")){
            index = 16;
        }else if(path.contains("/storage/udisk3")){
            index = 32;
        }else if(path.contains("/storage/udisk4")){
            index = 64;
        }else if(path.contains("/storage/udisk5")){
            index = 128;
        }else if(path.contains("/storage/emulated/0")){
            index = 1;
        }else {
            return;
        }
        // Listeners hear only when the combined value actually changes, so a repeated mount of an
        // already-mounted disk stays silent.
        int old = storageState.toInteger();
        storageState.setStorageState(index, mount);
        if (storageState.toInteger()!=old) {
            notifyStorageState(storageState.toInteger());
        }
    }

    public JacState.ePowerState getPowerState() {
        return powerState;
    }

    public boolean isSleep() {
        return powerState == JacState.ePowerState.ePowerSleep;
    }

    public boolean isStandby() {
        return powerState == JacState.ePowerState.ePowerStandby;
    }

    public boolean isShutDown() {
        return powerState == JacState.ePowerState.ePowerOff;
    }

    public boolean isPowerOn() {
        return powerState == JacState.ePowerState.ePowerOn;
    }

    /**
     * Unlike the other setters, this stores and notifies on every call, even if the state is
     * unchanged.
     */
    public void setPowerState(JacState.ePowerState state) {
        powerState = state;
        notifyPower(state);
    }

    /**
     * Replays the current snapshot to one listener. All callbacks share one try, so if one throws,
     * the later ones in the sequence are skipped for this listener.
     */
    private void notifyAllState(IJacState jacStateCB) {
        try {
            jacStateCB.OnBrake(bBrake?1:0);
            jacStateCB.OnBackCar(bBackCar?1:0);
            jacStateCB.OnMute(bMute?1:0);
            jacStateCB.OnDisplay(bDisplay?1:0);
            jacStateCB.OnBtConnect(ebtState.nativeInt);
            jacStateCB.OnPhone(ePhone.nativeInt, callNumber);
            jacStateCB.OnLamp(bLamp?1:0);
            jacStateCB.OnGis(bGis?1:0);
            jacStateCB.OnGpsVisable(bGpsVisable?1:0);
            jacStateCB.OnStorage(storageState.toInteger());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pairs a listener binder with its IJacState proxy and serves as that binder's death
     * recipient, so a client whose process dies is removed from the deque automatically.
     */
    class JacStateDeathHandler implements IBinder.DeathRecipient {
        IBinder binder;
        IJacState jacState;

        public JacStateDeathHandler(IBinder binderObj) {
            binder = binderObj;
            jacState = IJacState.Stub.asInterface(binder);
        }

        /**
         * Returns false when linkToDeath throws, for example if the remote binder has already
         * died. Registration then aborts without adding the entry.
         */
        public boolean linkDeath() {
            try {
                binder.linkToDeath(this, 0);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        public void unlinkDeath() {
            binder.unlinkToDeath(this, 0);
        }

        /**
         * Matches an IBinder whose toString() equals this binder's, which is how
         * unregisterJacStateListener finds the entry. Any other object, including another handler,
         * compares unequal.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof IBinder) {
                if (obj.toString().equals(binder.toString())) {
                    return true;
                }
            }

            return false;
        }

        @Override
        public void binderDied() {
            // Runs when the client process dies. It goes through the normal unregister path so the
            // death link is dropped and the entry removed.
            unregisterJacStateListener(binder);
        }

        public IBinder getBinder() {
            return binder;
        }

        public IJacState getJacState() {
            return jacState;
        }
    }

    /**
     * Each notify method sends one callback to every listener. A failing listener is logged and
     * skipped so the rest still get the update. No lock is taken, so a listener added or removed
     * at the same moment may or may not be reached.
     */
    private void notifyBrake(int value) {
        for (JacStateDeathHandler jacState : listJacStateListener) {
            try {
                jacState.getJacState().OnBrake(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void notifyBackCar(int value) {
        for (JacStateDeathHandler jacState : listJacStateListener) {
            try {
                jacState.getJacState().OnBackCar(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void notifyDisplay(int value) {
        for (JacStateDeathHandler jacState : listJacStateListener) {
            try {
                jacState.getJacState().OnDisplay(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void notifyMute(int value) {
        for (JacStateDeathHandler jacState : listJacStateListener) {
            try {
                jacState.getJacState().OnMute(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void notifyPhone(int value, String callNumber) {
        for (JacStateDeathHandler jacState : listJacStateListener) {
            try {
                jacState.getJacState().OnPhone(value, callNumber);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void notifyBtState(int value) {
        for (JacStateDeathHandler jacState : listJacStateListener) {
            try {
                jacState.getJacState().OnBtConnect(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void notifyLamp(int value) {
        for (JacStateDeathHandler jacState : listJacStateListener) {
            try {
                jacState.getJacState().OnLamp(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void notifyGis(int value) {
        for (JacStateDeathHandler jacState : listJacStateListener) {
            try {
                jacState.getJacState().OnGis(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void notifyGpsVisable(int value) {
        for (JacStateDeathHandler jacState : listJacStateListener) {
            try {
                jacState.getJacState().OnGpsVisable(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void notifyStorageState(int value) {
        for (JacStateDeathHandler jacState : listJacStateListener) {
            try {
                jacState.getJacState().OnStorage(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void notifyPower(JacState.ePowerState eState) {
        for (JacStateDeathHandler jacState : listJacStateListener) {
            try {
                // Sends the enum's nativeInt code rather than the enum itself.
                jacState.getJacState().OnPower(eState.nativeInt);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rejects a binder already present by reference and links a death recipient before adding the
     * entry. The full snapshot is then sent at once, so the client starts with current values
     * instead of waiting for the next change. Returns false on a duplicate, a failed link or any
     * exception.
     */
    public boolean registerJacStateListener(IBinder binder) {
        try {
            synchronized (LIST_LOCK) {
                for (JacStateDeathHandler jacState : listJacStateListener) {
                    if (jacState.getBinder() == binder) {
                        LogUtils.LOGE("JacStateManager", "this binder has been registered!");
                        return false;
                    }
                }
                JacStateDeathHandler item = new JacStateDeathHandler(binder);
                if (!item.linkDeath()) {
                    return false;
                }
                listJacStateListener.push(item);
                LogUtils.LOGD("JacStateManager", "register JacState:" + binder.toString());
                notifyAllState(item.getJacState());
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Finds the entry through the handler's equals, unlinks its death recipient, then removes it
     * through the iterator. Returns false when the binder is not registered, and is also reached
     * from binderDied.
     */
    public boolean unregisterJacStateListener(IBinder binder) {
        try {
            synchronized (LIST_LOCK) {
                Iterator<JacStateDeathHandler> it = listJacStateListener.iterator();
                while (it.hasNext()) {
                    JacStateDeathHandler jacState = it.next();
                    if (jacState.equals(binder)) {
                        jacState.unlinkDeath();
                        LogUtils.LOGD("JacStateManager", "unregister JacState:" + binder.toString());
                        it.remove();
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private ReceiverStorage mReceiverStorage = new ReceiverStorage();

    /**
     * Follows media mount and unmount broadcasts to keep the storage value current, and may start
     * music auto play on a new mount.
     */
    private class ReceiverStorage extends BroadcastReceiver {

        /**
         * Uptime of the last register() call, or -1 while unregistered. The auto play delay is
         * measured from it.
         */
        private long mRecoveryTime = -1;
        /**
         * Settling delay in milliseconds, read once from a system property with a default of 5000.
         */
        private final int MOUNT_WAIT_STEADY = SystemProperties.getInt("persist.eltenix.mountsteady", 5000);

        public void register() {
            try {
                mRecoveryTime = SystemClock.uptimeMillis();
                IntentFilter ifilter = new IntentFilter();

                ifilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
                ifilter.addAction(Intent.ACTION_MEDIA_EJECT);
                ifilter.addAction(Intent.ACTION_MEDIA_REMOVED);
                ifilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
                ifilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);

                // Media broadcasts carry a file: URI as data, and a filter without a data scheme
                // does not match intents that have data. Without this line, none of the actions
                // above would arrive.
                ifilter.addDataScheme("file");

                context.registerReceiver(this, ifilter);
                // Seeds the storage value with disks mounted before registration, since their
                // MOUNTED broadcasts have already passed. Each seeded disk may notify listeners.
                String[] mounted = CustomMediaStore.getStorageMountedPaths(context);
                for (String disk:mounted) {
                    setStorageState(disk, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void unregister() {
            try {
                // Resetting to -1 disables auto play until the next register().
                mRecoveryTime = -1;
                context.unregisterReceiver(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            synchronized (TAG) {
                try {
                    if (intent != null) {
                        String action = intent.getAction();
                        Uri uri = intent.getData();
                        // Reduces the URI path to its storage root before mapping it to a bit. An
                        // intent without a data URI throws here and is caught below.
                        String path = CustomMediaStore.getStoragePath(uri.getPath());
                        if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)||
                                action.equals(Intent.ACTION_MEDIA_EJECT)||
                                action.equals(Intent.ACTION_MEDIA_REMOVED)||
                                action.equals(Intent.ACTION_MEDIA_BAD_REMOVAL)) {
                            LogUtils.LOGD(TAG, path + " eject!!!");
                            setStorageState(path, false);
                        } else if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
                            LogUtils.LOGD(TAG, path + " mount!!!");
                            setStorageState(path, true);

                            // auto play only once the mount service has settled after register()
                            if (mRecoveryTime != -1 && (SystemClock.uptimeMillis() - mRecoveryTime > MOUNT_WAIT_STEADY)) {
                                // For example, with register() at uptime 10000 and the default
                                // 5000, a mount at 12000 is ignored. A mount at 16000 asks
                                // jacSystem to play music from that path if auto play is enabled
                                // in DataStore.
                                if (DataStore.getAutoPlay()) {
                                    jacSystem.Push(JacMessage.Obtain(JacMessage.eMessage.MSG_CMD_SOURCE,
                                            new JacMessage.SourceExtra("music", path)));
                                }
                            } else {
                                LogUtils.LOGE(TAG, "wait mount service steady! ignore:"+path);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private StateReceiver stateReceiver = new StateReceiver();
    /**
     * Receives permission-protected state broadcasts for GIS audio, call and Bluetooth status, a
     * debug toggle and master clear.
     */
    public class StateReceiver extends BroadcastReceiver {

        /**
         * Count of active GIS audio requests. Gis is reported on while the count is above zero.
         */
        private int mGis = 0;
        private static final String ACTION_GIS_STATUS = "android.media.GIS_AUDIO_STATUS_ACTION";
        private static final String EXTRA_GIS_STATE = "android.media.EXTRA_GIS_AUDIO_STATUS_TYPE";

        private static final String ACTION_CALL_STATUS = "com.eltenix.call.state.change";
        public static final String EXTRA_CALL_STATE = "call_type";
        public static final String EXTRA_CALL_NUMBER = "call_number";
        public static final String EXTRA_FULL_DISPLAY = "full_display";

        private static final String ACTION_BT_STATUS = "com.eltenix.bt.state.change";
        private static final String EXTRA_BT_STATE = "type_bt_connect_state";

        private static final String ACTION_DEBUG_SERIAL = "android.debug.serial";
        public static final String ACTION_MASTER_CLEAR = "android.intent.action.MASTER_CLEAR";
        public static final String EXTRA_REASON = "android.intent.extra.REASON";
        // senders of the broadcasts above must hold it
        public static final String PERMISSION_SEND_STATE = "com.eltenix.permission.SEND_STATE";

        public void register() {
            try {
                mGis = 0;

                IntentFilter filter = new IntentFilter();
                filter.addAction(ACTION_GIS_STATUS);
                filter.addAction(ACTION_CALL_STATUS);
                filter.addAction(ACTION_BT_STATUS);
                filter.addAction(ACTION_DEBUG_SERIAL);
                filter.addAction(ACTION_MASTER_CLEAR);
                
                // Only senders holding PERMISSION_SEND_STATE can deliver to this receiver. No
                // handler is given, so onReceive runs on the main thread.
                context.registerReceiver(this, filter, PERMISSION_SEND_STATE, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void unregister() {
            try {
                context.unregisterReceiver(this);
                // Clears a GIS flag left on by unmatched start broadcasts, since no later stop can
                // arrive once unregistered.
                if (mGis > 0) {
                    mGis = 0;
                    setGis(false);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                LogUtils.LOGD(TAG, intent.toString());
                
                if (intent.getAction().equals(ACTION_GIS_STATUS)) {
                    boolean value = intent.getBooleanExtra(EXTRA_GIS_STATE, false);
                    // Each start increments and each stop decrements, floored at zero. For
                    // example, two starts then one stop leave 1, so Gis stays on until the second
                    // stop, and a stop with no start never drives the count negative.
                    if (value) {
                        mGis++;
                    } else {
                        mGis--;
                        if (mGis < 0) {
                            mGis = 0;
                        }
                    }
                    LogUtils.LOGE(TAG, "OnGis:"+(mGis > 0));
                    setGis(mGis > 0);
                } else if (intent.getAction().equals(ACTION_CALL_STATUS)) {
                    // A call status broadcast without the state extra counts as idle. The parsed
                    // state and number go to jacSystem as a message rather than straight to
                    // setPhone.
                    int extra = intent.getIntExtra(EXTRA_CALL_STATE, JacState.eCallState.eCall_Idle.nativeInt);
                    JacState.eCallState state = JacState.eCallState.nativeToType(extra);
                    String callNumber = intent.getStringExtra(EXTRA_CALL_NUMBER);
                    jacSystem.Push(JacMessage.Obtain(JacMessage.eMessage.MSG_STATE_PHONE,
                            new JacMessage.PhoneExtra(state, callNumber)));
                } else if (intent.getAction().equals(ACTION_BT_STATUS)) {
                    // A Bluetooth broadcast without the state extra counts as closed. The state is
                    // likewise forwarded as a message.
                    int extra = intent.getIntExtra(EXTRA_BT_STATE, JacState.eBTState.eBT_Close.nativeInt);
                    JacState.eBTState state = JacState.eBTState.nativeToType(extra);
                    jacSystem.Push(JacMessage.Obtain(JacMessage.eMessage.MSG_STATE_BTCONNECT, state));
                } else if (intent.getAction().equals(ACTION_DEBUG_SERIAL)) {
                    LogDebug.updateDebug();
                }

                // Factory reset is forwarded only when the reason extra is exactly
                // "MasterClearConfirm". Any other reason, or none, is ignored.
                if (intent.getAction().equals(ACTION_MASTER_CLEAR)) {
                    String reson = intent.getStringExtra(EXTRA_REASON);
                    if (reson != null && reson.equals("MasterClearConfirm")) {
                        jacSystem.Push(JacMessage.Obtain(JacMessage.eMessage.MSG_CMD_RESETARM));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private TopPackageReceiver packageReceiver = new TopPackageReceiver();

    /**
     * Watches activity state broadcasts and reports the foreground package to jacSystem when it
     * changes.
     */
    private class TopPackageReceiver extends BroadcastReceiver {

        private ActivityManager activityManager;
        /**
         * Last package pushed. Starting empty makes the first foreground report always go out.
         */
        private String topPackage = "";
        public void register() {
            try {
                IntentFilter ifilter = new IntentFilter();
                ifilter.addAction("android.activity.action.STATE_CHANGED");
                
                context.registerReceiver(this, ifilter);
                activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void unregister() {
            try {
                context.unregisterReceiver(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns the process name of the running process with this pid, or null when none matches
         * or the list is empty. Here it feeds only the log lines.
         */
        private String getPackageName(int pId) {
            String processName = null;
            List<ActivityManager.RunningAppProcessInfo> processesList = activityManager.getRunningAppProcesses();
            if (processesList == null || processesList.size() == 0) {
                return null;
            }
            for (int i = 0; i < processesList.size(); i++) {
                try {
                    ActivityManager.RunningAppProcessInfo info = processesList.get(i);
                    if (info.pid != pId) {
                        continue;
                    }
                    processName = info.processName;
                    break;
                } catch (Exception ignored) {
                }
            }
            return processName;
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("android.activity.action.STATE_CHANGED")) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    String strpackage = bundle.getString("package");
                    String strclass = bundle.getString("class");
                    String strstate = bundle.getString("state");
                    int pid = bundle.getInt("pid");
                    // Only foreground events that carry a package name count, while background
                    // events are just logged. A message is pushed only when the package differs
                    // from the last one sent, so several activity changes within one app send a
                    // single message.
                    if ("foreground".equals(strstate) && strpackage != null) {
                        String pidPackage = getPackageName(pid);
                        if (!strpackage.equals(pidPackage)) {
                            LogUtils.LOGD("JacStateManager", "package:"+strpackage);
                        }
                        LogUtils.LOGD("JacStateManager", "show: package:"+pidPackage+" class:"+strclass+" pid:"+pid);
                        if (!topPackage.equals(strpackage)) {
                            jacSystem.Push(JacMessage.Obtain(JacMessage.eMessage.MSG_STATE_PACKAGE,
                                    strpackage));
                            topPackage = strpackage;
                        }
                    } else if ("background".equals(strstate)) {
                        LogUtils.LOGD("JacStateManager", "hide: package:"+strpackage+" class:"+strclass+" pid:"+pid);
                    }
                }
            }
        }
    }

    /**
     * Starts all three receivers. Storage goes first, which also seeds current mounts and starts
     * the auto play settling timer.
     */
    public void startObserve() {
        mReceiverStorage.register();
        packageReceiver.register();
        stateReceiver.register();
    }

    /**
     * Stops all three receivers. Stopping the state receiver also clears any GIS flag still on.
     */
    public void stopObserve() {
        mReceiverStorage.unregister();
        packageReceiver.unregister();
        stateReceiver.unregister();
    }


}
