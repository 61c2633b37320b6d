package com.eltenix.common;

import java.util.LinkedList;
import java.util.List;

/** Thread with a message list: Push wakes WaitforSignalObject, the subclass's run loop Pops. */
public class ListThread extends Thread {
    private final LinkedList<Object> mList = new LinkedList<Object>();
    private volatile boolean mbRun = false;

    public ListThread() {
        super();
    }

    public ListThread(String name) {
        super(name);
    }

    @Override
    public synchronized void start() {
        // Set before super.start, so the run loop sees it true from its first check.
        mbRun = true;
        super.start();
    }

    @Override
    public void run() {
        LogUtils.LOGD("ListThread", getName() + " running");
    }

    public boolean isRuning() {
        return mbRun;
    }

    public void exit() {
        // Cleared before notifyAll, so a woken WaitforSignalObject returns to a loop that sees the
        // stop.
        mbRun = false;
        synchronized (mList) {
            mList.notifyAll();
        }
    }

    public void WaitforSignalObject(long ms) {
        synchronized (mList) {
            // There is no wait when stopped or when a message is already queued, so a Push before
            // this call is not missed. It also returns on timeout, so Pop may give null.
            if (mbRun && mList.isEmpty()) {
                try {
                    mList.wait(ms);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void Push(Object obj) {
        synchronized (mList) {
            mList.addLast(obj);
            mList.notifyAll();
        }
    }

    public Object Pop() {
        synchronized (mList) {
            return mList.pollFirst();
        }
    }

    /** Puts the objects in front of the list, in their order. */
    public void MergetoFirst(List<Object> list) {
        synchronized (mList) {
            // E.g. a queue of [c, d] and a list of [a, b] give [a, b, c, d].
            mList.addAll(0, list);
            mList.notifyAll();
        }
    }
}
