/*
 * A JacMediaSession and a JacMediaController in the same process are connected by the service. The
 * session becomes active and the controller learns its page. Keys and controller requests are
 * delivered to the session's callbacks, and the session's notifications are delivered to the
 * controller. A second session takes over and then gives focus back, controller page requests
 * start activities, and after DisConnect the controller hears nothing more. Each callback appends
 * to sess or ctrl, so whole ordered lists can be compared.
 */
package com.eltenix.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;

import com.eltenix.EltenixHost;
import com.eltenix.EltenixManager;
import com.eltenix.key.KeyDef.KeyAction;
import com.eltenix.key.KeyDef.KeyType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** A JacMediaSession and a JacMediaController joined by the service. */
@RunWith(RobolectricTestRunner.class)
public class JacMediaTest {
    /**
     * Synchronized lists, because callbacks are appended while the test polls their size in await.
     */
    private final List<String> sess = Collections.synchronizedList(new ArrayList<>());
    private final List<String> ctrl = Collections.synchronizedList(new ArrayList<>());

    private class Session extends JacMediaSession {
        final String page;
        /**
         * A null page makes the service work out the page from the session process's package.
         */
        Session(String page) { super(RuntimeEnvironment.getApplication()); this.page = page; }
        @Override public String getPageDescriptor() { return page; }
        @Override public void onActive(boolean active) { sess.add("active " + active); }
        @Override public void onPlay() { sess.add("play"); }
        @Override public void onPause() { sess.add("pause"); }
        @Override public void onPPause() { sess.add("ppause"); }
        @Override public void onNext() { sess.add("next"); }
        @Override public void onPrev() { sess.add("prev"); }
        @Override public void onSeekTo(long millis) { sess.add("seek " + millis); }
        @Override public void onPlayId(int id) { sess.add("id " + id); }
        @Override public void onPlayUri(String uri) { sess.add("uri " + uri); }
        @Override public void onRepeat(int mode) { sess.add("repeat " + mode); }
        @Override public void onFavor(boolean bFavor) { sess.add("favor " + bFavor); }
    }

    private class Controller extends JacMediaController {
        Controller() { super(RuntimeEnvironment.getApplication()); }
        @Override public void onSession(String page) { ctrl.add("session " + page); }
        @Override public void onPlayUri(String uri) { ctrl.add("uri " + uri); }
        @Override public void onPlayId(int id, int total) { ctrl.add("id " + id + "/" + total); }
        @Override public void onPlayState(int state) { ctrl.add("state " + state); }
        @Override public void onProgress(long millis, long total) { ctrl.add("progress " + millis + "/" + total); }
        @Override public void onRepeat(int mode) { ctrl.add("repeat " + mode); }
        @Override public void onFavor(boolean bFavor) { ctrl.add("favor " + bFavor); }
        @Override public void onID3(String t, String ar, String al, byte[] art) { ctrl.add("id3 " + t + "," + ar + "," + al + "," + art.length); }
        @Override public void onMediaEvent(String event, Bundle bundle) { ctrl.add(event + " " + bundle.getString("x")); }
    }

    @Test
    public void sessionAndControllerMeetThroughTheService() throws Exception {
        EltenixManager m = EltenixHost.start();
        Application app = RuntimeEnvironment.getApplication();
        // the session's process belongs to a page's package: its page is found from there
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(
                Collections.singletonList(new RunningAppProcessInfo("com.test.player", Process.myPid(), null)));
        m.registerPage("player", "com.test.player", "com.test.player.Main");
        Controller controller = new Controller();
        controller.Connect();
        Session session = new Session(null);
        // Appears in sess as "active true".
        session.setActive(true);
        assertTrue(session.isActive());
        EltenixHost.await(() -> ctrl.equals(Arrays.asList("session player")));

        // PLAY arrives through simulateKey and PAUSE through a bare release; both reach the active
        // session.
        m.simulateKey(KeyType.KEY_PLAY.nativeInt);
        m.sendKeyEvent(KeyType.KEY_PAUSE.nativeInt, KeyAction.KEY_ACTION_UP.nativeInt);
        controller.requestPPause();
        controller.requestNext();
        controller.requestPrev();
        // Waits for the first six entries (active, play, pause, ppause, next, prev) before sending
        // more requests.
        EltenixHost.await(() -> sess.size() == 6);
        controller.requestSeek(5000);
        controller.requestPlayId(7);
        controller.requestPlayUri("/usb/a.mp3");
        controller.requestRepeat(JacMediaController.REPEAT_ONE);
        controller.requestFavour(true);
        assertEquals(Arrays.asList("active true", "play", "pause", "ppause", "next", "prev", "seek 5000", "id 7",
                "uri /usb/a.mp3", "repeat 1", "favor true"), sess);

        session.notifyPlayUri("/usb/a.mp3");
        session.notifyPlayId(3, 10);
        session.notifyPlayState(1);
        session.notifyProgress(1000, 60000);
        // At the controller, REPEAT_OFF arrives as "repeat 2", while REPEAT_ONE arrived at the
        // session as "repeat 1".
        session.notifyRepeat(JacMediaController.REPEAT_OFF);
        session.notifyFavor(false);
        session.notifyId3("T", "Ar", "Al", new byte[2]);
        Bundle custom = new Bundle();
        custom.putString("x", "y");
        session.notifyCustomEvent("my.event", custom);
        // focus passes to a page that names itself, then back on abandon
        Session other = new Session("video");
        other.setActive(true);
        // The controller sees "session video" when the second session activates, then "session
        // player" when it gives focus up, and the first session is active again.
        other.setActive(false);
        assertTrue(session.isActive());
        List<String> expected = Arrays.asList("session player", "uri /usb/a.mp3", "id 3/10", "state 1",
                "progress 1000/60000", "repeat 2", "favor false", "id3 T,Ar,Al,2", "my.event y",
                "session video", "session player");
        // Waits for at least the expected count, so the exact comparison also catches extra
        // entries.
        EltenixHost.await(() -> ctrl.size() >= expected.size());
        assertEquals(expected, ctrl);

        // Drains activities started earlier so only the three requested pages are collected.
        while (shadowOf(app).getNextStartedActivity() != null) { }
        controller.requestMusic();
        controller.requestFm();
        controller.requestVideo();
        List<String> pages = new ArrayList<>();
        EltenixHost.await(() -> {
            Intent i = shadowOf(app).getNextStartedActivity();
            if (i != null) pages.add(i.getStringExtra("page"));
            return pages.size() == 3;
        });
        Collections.sort(pages); // started activities come back last first
        assertEquals(Arrays.asList("fm", "music", "video"), pages);

        controller.DisConnect();
        session.notifyPlayState(2);
        // Runs pending main-looper work so a late delivery would show up before checking that ctrl
        // is unchanged.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(expected, ctrl);
    }
}
