package com.eltenix.key;

import static com.eltenix.EltenixHost.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.IBinder;

import com.eltenix.EltenixHost;
import com.eltenix.EltenixManager;
import com.eltenix.key.KeyDef.KeyType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Key focus is a stack; holders hear gains and losses; a dead holder is dropped. */
@RunWith(RobolectricTestRunner.class)
public class KeyFocusTest {
    /** A key-focus holder recording focus changes and the keys it is offered (key releases). */
    static class Holder extends keyFocuser {
        final List<Integer> focus = new CopyOnWriteArrayList<>();
        final List<KeyType> keys = new CopyOnWriteArrayList<>();

        @Override
        public void OnKeyFocusChange(int f) {
            focus.add(f);
        }

        @Override
        public boolean OnKeyEvent(int key, int action) {
            if (action == KeyDef.KeyAction.KEY_ACTION_UP.nativeInt) {
                keys.add(KeyType.nativeToType(key));
            }
            // Takes every key, so only the focus holder on top receives keys.
            return true;
        }
    }

    @Test
    public void focusStackWithCallbacksAndDeath() throws Exception {
        EltenixManager manager = EltenixHost.start();
        Holder a = new Holder(), b = new Holder(), c = new Holder();
        manager.requestKeyFocus(a);
        manager.requestKeyFocus(b);
        manager.requestKeyFocus(c);
        manager.requestKeyFocus(a); // from under the top back to it
        manager.requestKeyFocus(a); // already on top: not told again, not stacked twice
        // 1 is gain and 0 is loss. a gained, lost it to b, then regained it; the repeated request
        // adds nothing.
        assertEquals(List.of(1, 0, 1), a.focus);
        assertEquals(List.of(1, 0), b.focus);
        assertEquals(List.of(1, 0), c.focus);

        // b, under the top, leaves: told so; a keeps the keys
        manager.abandonKeyFocus(b);
        // b already lost focus to c, yet it is told of the loss again when it abandons.
        assertEquals(List.of(1, 0, 0), b.focus);
        manager.simulateKey(KeyType.KEY_NEXT.nativeInt);
        await(() -> a.keys.equals(List.of(KeyType.KEY_NEXT)));

        // a's process dies: its focus is dropped and the keys go to c
        for (IBinder.DeathRecipient r : shadowOf(a).getDeathRecipients()) {
            r.binderDied();
        }
        // With b gone, c is next under a, so c gains focus (its 1 before the 0 below).
        assertEquals(List.of(1, 0, 1, 0), a.focus);
        manager.simulateKey(KeyType.KEY_PREV.nativeInt);
        await(() -> c.keys.equals(List.of(KeyType.KEY_PREV)));
        assertEquals(List.of(KeyType.KEY_NEXT), a.keys);

        manager.abandonKeyFocus(c);
        assertEquals(List.of(1, 0, 1, 0), c.focus);
        // Abandoning unlinks the holder's death recipient, so none remain.
        assertEquals(0, shadowOf(c).getDeathRecipients().size());
    }
}
