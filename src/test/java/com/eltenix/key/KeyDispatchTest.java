/*
 * Drives one scenario through the key path of the service started by EltenixHost. A focus holder
 * is offered each key first and may take it. Keys it declines go to the service's own handling:
 * pages, volume, mute and backlight. Volume keys end up injected into Android, where the Input
 * shadow records their releases. The test then puts the service into call, sleep, reverse and
 * standby states and uses sendKeyEvent's return value to check which keys each state still
 * accepts. Every state change is read from a StateLog listener and awaited before the next
 * assertion, so the order of sends and awaits matters.
 */
package com.eltenix.key;

import static com.eltenix.EltenixHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.input.InputManagerGlobal;
import android.media.AudioManager;
import android.view.InputEvent;
import android.view.KeyEvent;

import com.eltenix.EltenixHost;
import com.eltenix.EltenixManager;
import com.eltenix.key.KeyDef.KeyAction;
import com.eltenix.key.KeyDef.KeyType;
import com.eltenix.mcu.McuLine;
import com.eltenix.state.StateLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputManagerGlobal;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Key filters, then the focus holder, then the system's keys, then Android's. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = KeyDispatchTest.Input.class)
public class KeyDispatchTest {
    /** Records the key codes injected into Android (their releases). */
    @Implements(value = InputManagerGlobal.class, isInAndroidSdk = false)
    public static class Input extends ShadowInputManagerGlobal {
        /**
         * A thread-safe list, because the test polls it inside await while injected events are
         * being added.
         */
        static final List<Integer> keys = new CopyOnWriteArrayList<>();

        @Implementation
        protected boolean injectInputEvent(InputEvent event, int mode) {
            // Only releases are recorded, so a press followed by a release appears once in the
            // list.
            if (((KeyEvent) event).getAction() == KeyEvent.ACTION_UP) {
                keys.add(((KeyEvent) event).getKeyCode());
            }
            // Returning true reports the injection as done without passing the event any further.
            return true;
        }
    }

    /** Takes NEXT only; records every key release offered. */
    static class Holder extends keyFocuser {
        /**
         * Keeps the release order, which lets the test check which keys reached the holder before
         * the service handled them.
         */
        final List<KeyType> keys = new CopyOnWriteArrayList<>();

        @Override
        public boolean OnKeyEvent(int key, int action) {
            if (action == KeyAction.KEY_ACTION_UP.nativeInt) {
                keys.add(KeyType.nativeToType(key));
            }
            // Takes every action of NEXT and declines all other keys, so those fall through to the
            // service.
            return key == KeyType.KEY_NEXT.nativeInt;
        }
    }

    private static String nextActivity() {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Each call removes one started activity from the shadow's queue. A radio launch with no
        // page extra reads "com.eltenix.radio.RadioActivity:null".
        return i == null ? null : i.getComponent().getClassName() + ":" + i.getStringExtra("page");
    }

    /**
     * True when the service accepts the release; the state sections use it to see which keys a
     * state lets through.
     */
    private static boolean up(EltenixManager m, KeyType key) {
        return m.sendKeyEvent(key.nativeInt, KeyAction.KEY_ACTION_UP.nativeInt);
    }

    @Test
    public void keysPassFiltersHolderSystemAndroid() throws Exception {
        // The ELTENIX_GPIO_DIR environment variable must be set. The file named 51 holds GPIO 51's
        // level, where "0" means reversing. The parent is created so the later writes can succeed.
        File gpio = new File(System.getenv("ELTENIX_GPIO_DIR"), "51");
        gpio.getParentFile().mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        try (McuLine mcu = new McuLine()) {
            EltenixManager m = EltenixHost.start();
            StateLog state = new StateLog();
            m.registerJacStateListener(state.asBinder());
            Holder holder = new Holder();
            m.requestKeyFocus(holder);
            // Calling nextActivity repeatedly drains any activities launched at start-up, so later
            // checks only see launches caused by keys.
            await(() -> nextActivity() == null && state.seen.contains("display:true"));

            m.simulateKey(KeyType.KEY_NEXT.nativeInt); // the holder takes it
            // The holder declines MODE, so the service opens the next source page: RadioActivity,
            // started with no page extra.
            m.simulateKey(KeyType.KEY_MODE.nativeInt); // declined: next source page
            await(() -> "com.eltenix.radio.RadioActivity:null".equals(nextActivity()));
            m.simulateKey(KeyType.KEY_SETTING.nativeInt);
            await(() -> "com.eltenix.settings.SettingsActivity:setting".equals(nextActivity()));
            // The raw volume-up code arrives at the holder as KEY_VOL_INC. The holder declines it,
            // and it is injected into Android as KEYCODE_VOLUME_UP.
            m.handleGlobalKey(KeyDef.KEYCODE_JERRY_VOLUME_UP, KeyEvent.ACTION_DOWN);
            m.handleGlobalKey(KeyDef.KEYCODE_JERRY_VOLUME_UP, KeyEvent.ACTION_UP);
            // A held VOL_DEC is injected as KEYCODE_VOLUME_DOWN but never reaches holder.keys,
            // since the holder records only releases.
            m.sendKeyEvent(KeyType.KEY_VOL_DEC.nativeInt, KeyAction.KEY_ACTION_DOWN_DURATION.nativeInt);
            await(() -> Input.keys.equals(List.of(KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_DOWN)));
            // NEXT is listed even though the holder took it, because the holder records every
            // release before deciding.
            assertEquals(List.of(KeyType.KEY_NEXT, KeyType.KEY_MODE, KeyType.KEY_SETTING, KeyType.KEY_VOL_INC),
                    holder.keys);
            m.simulateKey(KeyType.KEY_MUTE.nativeInt);
            AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
            await(() -> am.isStreamMute(m.getStreamType()));
            m.simulateKey(KeyType.KEY_BGLIGHT.nativeInt);
            await(() -> state.seen.contains("display:false"));
            m.simulateKey(KeyType.KEY_BGLIGHT.nativeInt);
            // seenAfter requires a display:true after the display:false, so the start-up
            // display:true cannot satisfy this wait.
            await(() -> state.seenAfter("display:false", "display:true"));

            // in a call only the phone's keys pass
            shadowOf(app).grantPermissions("com.eltenix.permission.SEND_STATE"); // the phone's app
            // With the permission granted, call_type 4 makes the service report phone:true and
            // call_type 7 makes it report phone:false.
            app.sendBroadcast(new Intent("com.eltenix.call.state.change").putExtra("call_type", 4));
            await(() -> state.seen.contains("phone:true"));
            // SETTING is refused during the call, while the volume key below is accepted.
            assertFalse(up(m, KeyType.KEY_SETTING));
            assertTrue(up(m, KeyType.KEY_VOL_INC));
            app.sendBroadcast(new Intent("com.eltenix.call.state.change").putExtra("call_type", 7));
            await(() -> state.seen.contains("phone:false"));

            // asleep (power key) only power and play/pause pass
            m.simulateKey(KeyType.KEY_POWER.nativeInt);
            await(() -> state.seen.contains("power:ePowerSleep"));
            assertFalse(up(m, KeyType.KEY_MODE));
            assertTrue(up(m, KeyType.KEY_PLAY));
            m.simulateKey(KeyType.KEY_POWER.nativeInt);
            await(() -> state.seen.contains("power:ePowerOn"));

            // reversing (GPIO 51 low): nothing passes
            Files.write(gpio.toPath(), "0".getBytes());
            // The service picks up the "0" written to the GPIO file and reports reversing.
            await(() -> state.seen.contains("backcar:true"));
            assertFalse(up(m, KeyType.KEY_VOL_INC));
            Files.write(gpio.toPath(), "1".getBytes());
            await(() -> state.seen.contains("backcar:false"));

            // standby (the MCU reports power off): nothing passes, not even power
            mcu.send(0x00, 0);
            await(() -> state.seen.contains("power:ePowerStandby"));
            // In standby even POWER is refused, unlike the sleep state above, where power and
            // play/pause pass.
            assertFalse(up(m, KeyType.KEY_POWER));
        } finally {
            // Deleted in finally so a leftover level cannot leak into other tests that read the
            // same GPIO directory.
            gpio.delete();
        }
    }
}
