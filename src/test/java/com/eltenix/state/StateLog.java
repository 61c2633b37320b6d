/*
 * Records each JacState callback as a "name:value" string, in arrival order, so tests can await
 * entries and compare the whole sequence. seenAfter compares last indexes. For example,
 * [display:true, display:false, display:true] with ("display:false", "display:true") gives 2 > 1,
 * which is true. A value never seen gives -1, so a missing s always fails, and a missing "after"
 * passes any seen s.
 */
package com.eltenix.state;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A JacState client that records its callbacks as "name:value", in order. */
public class StateLog extends JacState {
    /**
     * A copy-on-write list lets a test iterate or clear it while callbacks keep adding.
     */
    public final List<String> seen = new CopyOnWriteArrayList<>();

    /** Whether s was seen after the last time "after" was. */
    public boolean seenAfter(String after, String s) {
        return seen.lastIndexOf(s) > seen.lastIndexOf(after);
    }

    @Override
    public void OnBrake(boolean b) {
        seen.add("brake:" + b);
    }

    @Override
    public void OnLamp(boolean b) {
        seen.add("lamp:" + b);
    }

    @Override
    public void OnBackCar(boolean b) {
        seen.add("backcar:" + b);
    }

    @Override
    public void OnDisplay(boolean b) {
        seen.add("display:" + b);
    }

    @Override
    public void OnMute(boolean b) {
        seen.add("mute:" + b);
    }

    @Override
    public void OnBT(eBTState s) {
        seen.add("bt:" + s);
    }

    @Override
    public void OnPhone(boolean b) {
        seen.add("phone:" + b);
    }

    @Override
    public void OnCallEx(eCallState s, String number) {
        // An empty number leaves a trailing colon, as in "call:eCall_Idle:".
        seen.add("call:" + s + ":" + number);
    }

    @Override
    public void OnPower(ePowerState s) {
        seen.add("power:" + s);
    }

    @Override
    public void OnGis(boolean b) {
        seen.add("gis:" + b);
    }

    @Override
    public void OnGpsVisable(boolean b) {
        seen.add("gps:" + b);
    }

    @Override
    public void OnStorage(StorageState s) {
        // Storage is logged as its integer form, which is what tests compare against.
        seen.add("storage:" + s.toInteger());
    }
}
