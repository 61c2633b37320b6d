/*
 * Seeds an in-process BluetoothService with a bonded, connected phone, three contacts and three
 * call-log rows. BluetoothManager then downloads both into the contacts provider created under
 * Robolectric. Listener callbacks are recorded as strings and compared in full once the expected
 * count has arrived. Searches are checked through their returned list and through the listener's
 * search callback. Last, a dial and an auto-answered incoming call are followed through the call
 * UI callback.
 */
package com.eltenix.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;

import com.autochips.bluetooth.BluetoothContactsProvider;
import com.eltenix.EltenixHost;
import com.eltenix.bluetooth.Listener.BTCallLogListener;
import com.eltenix.bluetooth.Listener.BTPhoneCallListener;
import com.eltenix.bluetooth.Listener.BTPhonebookListener;
import com.eltenix.bluetooth.lib.BluetoothManager;
import com.eltenix.bluetooth.lib.BluetoothPhoneBookData;
import com.eltenix.service.bluetooth.BluetoothService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The phone book and call log downloaded into the stack's providers, read and searched. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothPhoneBookTest {
    /**
     * Events from the contact, call-log and phone listeners, each as a short string in arrival
     * order.
     */
    private final List<String> contacts = Collections.synchronizedList(new ArrayList<>());
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    private final List<String> phone = Collections.synchronizedList(new ArrayList<>());
    /**
     * Names from the latest search callback, replaced on each call.
     */
    private List<String> found;

    /**
     * Formats each entry as "name number" and adds " type" only when a call type is set. Contacts
     * therefore print two fields and call-log rows print three.
     */
    private static List<String> names(List<BluetoothPhoneBookData> list) {
        List<String> s = new ArrayList<>();
        for (BluetoothPhoneBookData d : list) {
            s.add(d.getPhoneName() + " " + d.getPhoneNumber() + (d.getPhoneBookCallType() == null ? "" : " " + d.getPhoneBookCallType()));
        }
        return s;
    }

    /**
     * Waits until at least as many events as expected have arrived, then requires an exact match,
     * so an extra or reordered event fails the test.
     */
    private static void await(List<String> events, String... expected) throws InterruptedException {
        EltenixHost.await(() -> events.size() >= expected.length);
        assertEquals(Arrays.asList(expected), events);
    }

    @Test
    public void downloadListSearchDialAndAutoAnswer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registers the provider under its authority so the download has a database to write into.
        Robolectric.buildContentProvider(BluetoothContactsProvider.class).create(BluetoothContactsProvider.AUTHORITIES);
        BluetoothService bt = new BluetoothService(app);
        ComponentName cn = new ComponentName(BluetoothManager.PACKAGENAME, BluetoothManager.CLASSNAME);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(cn), cn, bt);
        bt.mBonded.put("AA", "Phone A");
        // The phone is switched on and connected before the manager binds, so a device is ready
        // for the download.
        bt.openBluetooth();
        bt.connectDevice("AA");
        bt.mContacts.addAll(Arrays.asList(new String[] {"张三", "111"}, new String[] {"李四", "222"}, new String[] {"Tom", "333"}));
        // {number, name, call type, time}: names missing from the log are found by number
        bt.mCallLog.addAll(Arrays.asList(new String[] {"222", "", "1", "20240102"},
                new String[] {"999", "", "2", "20240101"}, new String[] {"333", "Tom", "3", "20240103"}));

        BluetoothManager bm = BluetoothManager.getBluetoothManagerInstance(app);
        bm.registerBTPhonebookListener(new BTPhonebookListener() {
            public void onNotifyDownloadContactsIndex(int index) { contacts.add("index " + index); }
            public void onNotifyDownloadContactsCount(int count) { contacts.add("count " + count); }
            public void onNotifyDownloadContactsList(List<BluetoothPhoneBookData> list) { contacts.add("list " + list.size()); }
            public void onNotifyDownloadContactsStart() { contacts.add("start"); }
            public void onNotifyDownloadContactsStop() { contacts.add("stop"); }
            public void onNotifyDownloadContactsError() { contacts.add("error"); }
            public void onNotifyDownloadContactsFinish() { contacts.add("finish"); }
            public void onNotifySeachContactsList(List<BluetoothPhoneBookData> list, int type) { found = names(list); }
        });
        List<BluetoothPhoneBookData> logs = new ArrayList<>();
        bm.registerBTCallLogListener(new BTCallLogListener() {
            public void onNotifyDownloadCallLogsIndex(int index) { calls.add("index " + index); }
            public void onNotifyDownloadCallLogsCount(int count) { calls.add("count " + count); }
            public void onNotifyDownloadCallLogsList(List<BluetoothPhoneBookData> list) {
                calls.add("list " + list.size());
                logs.clear();
                logs.addAll(list);
            }
            public void onNotifyDownloadCallLogsStart() { calls.add("start"); }
            public void onNotifyDownloadCallLogsStop() { calls.add("stop"); }
            public void onNotifyDownloadCallLogsError() { calls.add("error"); }
            public void onNotifyDownloadCallLogsFinish() { calls.add("finish"); }
        });
        shadowOf(Looper.getMainLooper()).idle();

        bm.downloadContacts();
        // Both listeners report the same frame first: an empty list, start, an empty list, finish,
        // then the count. After that, contacts send a growing list after each index, while the
        // call log sends one full list at the end.
        await(contacts, "list 0", "start", "list 0", "finish", "count 3", "index 0", "list 1", "index 1", "list 2", "index 2", "list 3");
        await(calls, "list 0", "start", "list 0", "finish", "count 3", "index 0", "index 1", "index 2", "list 3");
        // Rows are ordered by their time field, latest first. The row for 222 takes its name from
        // the contacts. 999 matches no contact, so its name stays empty.
        assertEquals(Arrays.asList("Tom 333 3", "李四 222 1", " 999 2"), names(logs));
        contacts.clear();
        // Answers with a single list event built from what is already stored, without a new
        // download.
        bm.getBTContacts();
        assertEquals(Arrays.asList("list 3"), contacts);

        // A number search matches any substring of the number: "22" finds 222. The same result
        // also arrives through the search callback.
        assertEquals(Arrays.asList("李四 222"), names(bm.queryContactsByNumber("22", 1)));
        assertEquals(Arrays.asList("李四 222"), found);
        assertEquals(Arrays.asList("张三 111"), names(bm.queryContactsByName("张", 1)));
        // A name search also takes a prefix of the pinyin spelling, matched without regard to
        // case, as "LiS" and "zhangs" show.
        assertEquals(Arrays.asList("李四 222"), names(bm.queryContactsByName("LiS", 1)));
        assertEquals(Arrays.asList("张三 111"), names(bm.queryContactsByName("zhangs", 1)));

        bm.registerBTPhoneListener(new BTPhoneCallListener() {
            public void onNotifyServieReady() { }
            public void onNotifySocState(Message msg) { }
            public void onNotifyServiceDisconnect() { }
            public void onNotifyPhoneCallUI(BluetoothPhoneBookData d) { phone.add(d.getPhoneType() + " " + d.getPhoneNumber()); }
            public void onNotifyPhoneCallTime() { }
        });
        // Runs pending main-looper work so the phone listener is in place before dialling.
        shadowOf(Looper.getMainLooper()).idle();
        bm.hfpCall("333");
        // With auto answer on, the incoming call below becomes active without an accept call.
        bm.setAutoAcept(true);
        assertTrue(bm.getAutoAcept());
        bt.incomingCall("111");
        // 2 dialling, 4 incoming, 0 active
        await(phone, "2 333", "4 111", "0 111");
    }
}
