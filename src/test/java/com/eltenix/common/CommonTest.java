/*
 * Two unit checks. First, ListThread's merge places the given items ahead of those already queued.
 * Second, ExtraData keeps its values across a parcel round trip and hands back the same pooled
 * object after recycle.
 */
package com.eltenix.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The message list's cache-first merge and the event extras crossing a parcel. */
@RunWith(RobolectricTestRunner.class)
public class CommonTest {
    @Test
    public void listThreadMergesCachedMessagesFirst() {
        ListThread list = new ListThread();
        list.Push(1);
        list.Push(2);
        list.MergetoFirst(new ArrayList<>(List.of("x", "y")));
        List<Object> popped = new ArrayList<>();
        // Pops until null, which marks the list as empty.
        for (Object o = list.Pop(); o != null; o = list.Pop()) {
            popped.add(o);
        }
        assertEquals(List.of("x", "y", 1, 2), popped);
    }

    @Test
    public void extraDataCrossesAParcelAndIsRecycled() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("seek_to", 1500);
        bundle.putSerializable("play_uri", "file:///a.mp3");
        bundle.putSerializable("favor", true);
        ExtraData data = ExtraData.obtain(bundle);
        Parcel parcel = Parcel.obtain();
        data.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ExtraData copy = ExtraData.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // The Integer 1500 reads back as the long 1500.
        assertEquals(1500L, copy.getLong("seek_to"));
        assertEquals("file:///a.mp3", copy.getString("play_uri"));
        assertTrue(copy.getBoolean("favor"));
        // A key that is not there reads as 0.
        assertEquals(0, copy.getInt("missing"));

        data.recycle();
        ExtraData reused = ExtraData.obtain(new Bundle());
        // obtain after recycle hands back the same instance, and its map no longer holds the old
        // entries.
        assertSame(data, reused);
        assertFalse(reused.getMap().containsKey("seek_to"));
    }
}
