/*
 * Seeds an in-process BluetoothService with two devices in range, one of them bonded, switches it
 * on and binds it for BluetoothManager. The setting listener is then followed through the search,
 * pairing and connecting, disconnect, removal, and an off-and-on cycle with auto connect. Device
 * lists print as address:status. The connect status listener's bytes are checked alongside the
 * lists.
 */
package com.eltenix.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.eltenix.EltenixHost;
import com.eltenix.bluetooth.Listener.BTSettingListener;
import com.eltenix.bluetooth.lib.BluetoothDeviceData;
import com.eltenix.bluetooth.lib.BluetoothManager;
import com.eltenix.globallib.contentprovider.ContentData;
import com.eltenix.service.bluetooth.BluetoothService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Bluetooth settings and device lists through BluetoothManager and the Bluetooth service. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothSettingsTest {
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());

    /**
     * Prints a device list as [address:status, ...] so that whole lists can be compared as
     * strings.
     */
    private static String list(List<BluetoothDeviceData> devices) {
        List<String> s = new ArrayList<>();
        for (BluetoothDeviceData d : devices) s.add(d.getRemote_device_macaddr() + ":" + d.getRemote_connect_status());
        return s.toString();
    }

    /**
     * Expects exactly the events seen so far plus these, after waiting for their count.
     */
    private void expect(String... more) throws InterruptedException {
        List<String> expected = new ArrayList<>(events);
        expected.addAll(Arrays.asList(more));
        EltenixHost.await(() -> events.size() >= expected.size());
        assertEquals(expected, events);
    }

    @Test
    public void switchSearchPairConnectDisconnectRemoveAutoConnect() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothService bt = new BluetoothService(app);
        ComponentName cn = new ComponentName(BluetoothManager.PACKAGENAME, BluetoothManager.CLASSNAME);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(cn), cn, bt);
        bt.mInRange.put("AA", "Phone A");
        bt.mInRange.put("BB", "Phone B");
        bt.mBonded.put("BB", "Phone B");
        bt.openBluetooth();

        BluetoothManager bm = BluetoothManager.getBluetoothManagerInstance(app);
        assertFalse(bm.isBTOn()); // not bound yet: the connection state in global data decides
        List<Byte> states = Collections.synchronizedList(new ArrayList<>());
        // Records every connect status byte the manager reports, in order.
        bm.setBTConnectStatusListener(states::add);
        bm.registerBTSettingListener(new BTSettingListener() {
            public void onNotifyBTSwitchStateOn() { events.add("on"); }
            public void onNotifyBTSwitchStateOff() { events.add("off"); }
            public void onNotifyScanDeviceStart() { events.add("scan start"); }
            public void onNotifyScanDeviceEnd() { events.add("scan end"); }
            public void onNotifyOnUpdateUIPairedList(List<BluetoothDeviceData> l) { events.add("paired " + list(l)); }
            public void onNotifyOnUpdateUIUnpairedList(List<BluetoothDeviceData> l) { events.add("unpaired " + list(l)); }
        });
        // once bound: a search and the bonded devices
        expect("scan start", "unpaired []", "unpaired [AA:1]", "scan end", "paired [BB:0]");
        assertTrue(bm.isBTOn());
        // Waits for the manager's observer on the custom data table, so later changes to the
        // global data reach it.
        EltenixHost.await(() -> !shadowOf(app.getContentResolver()).getContentObservers(ContentData.AllUri.CUSTOME_DATA).isEmpty());

        // an unbonded device asks to pair first; the request is accepted, then it connects
        bm.connectDevice("AA");
        // Status trace for AA: it joins the paired list at 0, leaves the unpaired list, then shows
        // 3 once connected.
        expect("paired [BB:0, AA:0]", "unpaired []", "paired [BB:0, AA:3]");
        EltenixHost.await(() -> states.contains(BluetoothManager.BT_CONNECT_IS_CONNECTED));
        assertTrue(bm.isConnect());
        // The last connected address is kept as history.
        assertEquals("AA", bm.getHistoryConnectDeviceAddress());

        bm.disConnectDevice("AA");
        // After the disconnect, AA shows status 2 in both lists.
        expect("paired [BB:0, AA:2]", "unpaired [AA:2]");
        // The newest status byte must be the closed value, not just one seen earlier.
        EltenixHost.await(() -> states.get(states.size() - 1) == BluetoothManager.BT_CONNECT_IS_CLOSE);
        bm.removeDevice("BB");
        // Removing BB unbonds it. Still in range, it reappears in the unpaired list with status 1.
        expect("paired [AA:2]", "unpaired [AA:2, BB:1]");

        // with auto connect, switching on again reconnects the last device
        bm.setAutoConnect(true);
        assertTrue(bm.getAutoConnect());
        bm.closeBluetooth();
        // Switching off empties both lists.
        expect("off", "paired []", "unpaired []");
        bm.openBluetooth();
        // On switching on, AA is reconnected from history, and the paired list is reported twice.
        expect("on", "paired [AA:3]", "paired [AA:3]");
        EltenixHost.await(() -> states.get(states.size() - 1) == BluetoothManager.BT_CONNECT_IS_CONNECTED);

        bm.setBTName("Car");
        assertEquals("Car", bm.getBTName());
    }
}
