/*
 * Binds an in-process BluetoothService and follows the call states through the phone listener. The
 * calls are accepted and terminated, then rejected, then answered and hung up with simulated keys
 * while key events are registered. The last part checks DTMF digits, microphone mute and the audio
 * direction switch, which reports SCO state changes. Each step waits for its events through
 * expect.
 */
package com.eltenix.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Message;

import com.eltenix.EltenixHost;
import com.eltenix.EltenixManager;
import com.eltenix.bluetooth.Listener.BTPhoneCallListener;
import com.eltenix.bluetooth.lib.BluetoothManager;
import com.eltenix.bluetooth.lib.BluetoothPhoneBookData;
import com.eltenix.key.KeyDef.KeyType;
import com.eltenix.service.bluetooth.BluetoothService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Bluetooth calls through BluetoothManager, also answered and hung up with the keys while it holds key focus. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothPhoneTest {
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());

    /**
     * Builds the expected list from everything seen so far plus the new events, waits for that
     * many, then compares all of it. Any extra event between steps therefore fails the test.
     */
    private void expect(String... more) throws InterruptedException {
        List<String> expected = new ArrayList<>(events);
        expected.addAll(Arrays.asList(more));
        EltenixHost.await(() -> events.size() >= expected.size());
        assertEquals(expected, events);
    }

    @Test
    public void callsKeysDtmfMicAndAudioDirection() throws Exception {
        // Starts the manager, whose simulateKey sends the answer and hang-up keys below.
        EltenixManager m = EltenixHost.start();
        Application app = RuntimeEnvironment.getApplication();
        BluetoothService bt = new BluetoothService(app);
        ComponentName cn = new ComponentName(BluetoothManager.PACKAGENAME, BluetoothManager.CLASSNAME);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(cn), cn, bt);

        BluetoothManager bm = BluetoothManager.getBluetoothManagerInstance(app);
        bm.registerBTPhoneListener(new BTPhoneCallListener() {
            public void onNotifyServieReady() { events.add("ready"); }
            public void onNotifySocState(Message msg) { events.add("sco " + msg.arg1); }
            public void onNotifyServiceDisconnect() { events.add("disconnect"); }
            public void onNotifyPhoneCallUI(BluetoothPhoneBookData d) { events.add(d.getPhoneType() + " " + d.getPhoneNumber()); }
            public void onNotifyPhoneCallTime() { events.add("time"); }
        });
        // ready arrives once the bound service has connected.
        expect("ready");

        // call states: 4 incoming, 0 active, 7 terminated
        bt.incomingCall("10086");
        expect("4 10086");
        bm.acceptCall();
        expect("0 10086");
        bm.terminateCall();
        expect("7 10086");
        bt.incomingCall("10010");
        bm.rejectCall();
        // Rejecting a ringing call ends it without an active state.
        expect("4 10010", "7 10010");

        // Keys act on the call only while it is registered here. It is unregistered again after
        // the hang-up.
        bm.registerCallOnKeyEvent();
        bt.incomingCall("10000");
        expect("4 10000");
        m.simulateKey(KeyType.KEY_ANSWER.nativeInt);
        expect("0 10000");
        m.simulateKey(KeyType.KEY_HANGUP.nativeInt);
        expect("7 10000");
        bm.unRegisterCallOnKeyEvent();

        bm.sendDTMFCode((byte) '1');
        bm.sendDTMFCode((byte) '#');
        // Each byte sent is appended, in order, to the service's DTMF record.
        assertEquals("1#", bt.mDtmf.toString());
        bm.muteMic(true);
        assertTrue(bm.isMicMute());
        bm.switchAudioMode(true);
        assertTrue(bm.isAudioTowardsAG());
        bm.switchAudioMode(false);
        // Only the direction switches produce events: towards the AG gives SCO state 0, and back
        // gives 2. The mic mute adds none, or the exact match would fail.
        expect("sco 0", "sco 2");
    }
}
