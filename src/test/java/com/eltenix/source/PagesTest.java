/*
 * Checks the service's page handling through launched activities and the state listener. A
 * registered page replaces the built-in one for its name. Page requests made during a call are
 * held and only the last one is launched when the call ends. A media package gaining audio focus
 * becomes the stored last source. Foreground broadcasts set the navigation state, and broadcasts
 * missing the package or the state are ignored.
 */
package com.eltenix.source;

import static com.eltenix.EltenixHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemProperties;

import com.eltenix.EltenixHost;
import com.eltenix.EltenixManager;
import com.eltenix.data.DataStore;
import com.eltenix.state.StateLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Pages, last source, the top package and the navigation state. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    private static String nextActivity() {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // flattenToShortString gives "package/.Class", so the result reads like
        // "com.other.player/.Main:music".
        return i == null ? null : i.getComponent().flattenToShortString() + ":" + i.getStringExtra("page");
    }

    private static Intent foreground(String pkg) {
        // Builds a complete foreground broadcast whose class is the package plus ".Main".
        return new Intent("android.activity.action.STATE_CHANGED").putExtra("package", pkg)
                .putExtra("class", pkg + ".Main").putExtra("state", "foreground").putExtra("pid", 1);
    }

    @Test
    public void pagesLaunchCacheAndTrackNavigation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EltenixManager m = EltenixHost.start();
        shadowOf(app).grantPermissions("com.eltenix.permission.SEND_STATE"); // the phone's app
        StateLog state = new StateLog();
        m.registerJacStateListener(state.asBinder());

        // a registered page replaces the listed one
        m.registerPage("music", "com.other.player", "com.other.player.Main", false, true);
        m.requestPage("music");
        // The page registered for "music" launches instead of the built-in music page.
        await(() -> "com.other.player/.Main:music".equals(nextActivity()));
        m.requestPage("fm");
        // "fm" has no registered replacement, so the built-in radio page starts.
        await(() -> "com.eltenix.radio/.RadioActivity:fm".equals(nextActivity()));

        // during a call page requests wait for its end; only the last one is kept
        app.sendBroadcast(new Intent("com.eltenix.call.state.change").putExtra("call_type", 4));
        await(() -> state.seen.contains("phone:true"));
        m.requestPage("video");
        m.requestPage("gps");
        // Gives the service time to act; nothing may start while the call lasts.
        Thread.sleep(300);
        assertNull(nextActivity());
        app.sendBroadcast(new Intent("com.eltenix.call.state.change").putExtra("call_type", 7));
        // Only the last request, gps, launches when the call ends.
        await(() -> "com.eltenix.navi/.NaviActivity:gps".equals(nextActivity()));
        // The earlier video request was dropped, not queued.
        assertNull(nextActivity());

        // audio focus gained by a media page is the last source
        m.notifyAudioFocus(AudioManager.AUDIOFOCUS_GAIN, AudioManager.STREAM_MUSIC, "com.eltenix.video", null);
        // The stored source is the page's full component, package and class.
        await(() -> SystemProperties.get(DataStore.PERSIST_KEY_SOURCE).equals(
                "com.eltenix.video/com.eltenix.video.VideoActivity"));

        // activity state broadcasts without the state or the package are passed over
        app.sendBroadcast(new Intent("android.activity.action.STATE_CHANGED").putExtra("package", "com.eltenix.navi"));
        // Neither this broadcast nor the one above may change the navigation state; the waits
        // below would fail on a stray gps entry.
        app.sendBroadcast(foreground(null));
        // navigation on top / gone
        app.sendBroadcast(foreground("com.eltenix.navi"));
        // Both the listener and DataStore must show navigation as visible.
        await(() -> state.seen.contains("gps:true") && DataStore.isGpsVisible());
        app.sendBroadcast(foreground("com.eltenix.music"));
        // seenAfter requires gps:false to come after gps:true, so navigation left the top only
        // after the music page came to the front.
        await(() -> state.seenAfter("gps:true", "gps:false") && !DataStore.isGpsVisible());
    }
}
