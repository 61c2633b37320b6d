/*
 * Recycles instances of T: newObject returns the most recently freed object, or builds one via
 * initObject when none are stored, and free keeps returned objects only while fewer than ten are
 * held.
 */
package com.eltenix.utils;

import java.util.ArrayList;
import java.util.List;

public abstract class ObjectPool<T> {
    private final int MAX_SIZE = 10;
    private final List<T> freeObjects = new ArrayList<>(MAX_SIZE);

    protected abstract T initObject();

    public void free(T object) {
        if (this.freeObjects.size() < MAX_SIZE) {
            this.freeObjects.add(object);
        }
    }

    /**
     * Adds in list order until ten are held; the rest are dropped.
     */
    public void free(List<T> objects) {
        for (T object : objects) {
            if (this.freeObjects.size() >= MAX_SIZE) {
                break;
            }
            this.freeObjects.add(object);
        }
    }

    public T newObject() {
        if (this.freeObjects.size() == 0) {
            return initObject();
        }
        // Removing the last element avoids shifting the list.
        return this.freeObjects.remove(this.freeObjects.size() - 1);
    }

    public void makeEmpty() {
        if (this.freeObjects != null) {
            this.freeObjects.clear();
        }
    }
}
