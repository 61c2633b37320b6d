/*
 * Parcelable map from strings to Serializable values used to pass extra values, built from a
 * Bundle or a Parcel. Instances come from a shared pool and go back to it in recycle(), which
 * empties the map. Typed getters return defaults for missing or mistyped values.
 */
package com.eltenix.common;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.eltenix.utils.ObjectPool;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** Parcelable map of Serializable values carried with media and custom key events; recycled into a pool. */
public class ExtraData implements Parcelable {
    private static final ObjectPool<ExtraData> sPool = new ObjectPool<ExtraData>() {
        @Override
        protected ExtraData initObject() {
            return new ExtraData();
        }
    };

    private final HashMap<String, Serializable> mMap = new HashMap<String, Serializable>();

    private ExtraData() {
    }

    private static ExtraData obtain() {
        // Pool access locks on the pool itself, the same lock that recycle uses.
        synchronized (sPool) {
            return sPool.newObject();
        }
    }

    /**
     * Only Serializable values are copied; any other Bundle value is skipped, and a null bundle
     * gives an empty map.
     */
    public static ExtraData obtain(Bundle bundle) {
        ExtraData data = obtain();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value instanceof Serializable) {
                    data.mMap.put(key, (Serializable) value);
                }
            }
        }
        return data;
    }

    public Map<String, Serializable> getMap() {
        return mMap;
    }

    public Object get(String key) {
        return mMap.get(key);
    }

    public int getInt(String key) {
        Object value = mMap.get(key);
        // Missing or non-numeric values give 0; a Long is narrowed, so 4294967297L reads as 1.
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public long getLong(String key) {
        Object value = mMap.get(key);
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }

    public String getString(String key) {
        Object value = mMap.get(key);
        return value instanceof String ? (String) value : null;
    }

    public boolean getBoolean(String key) {
        Object value = mMap.get(key);
        // Missing or non-Boolean values read as false.
        return value instanceof Boolean && (Boolean) value;
    }

    public void recycle() {
        // The map is emptied before pooling so the next obtain starts empty; the instance must not
        // be used after this call.
        mMap.clear();
        synchronized (sPool) {
            sPool.free(this);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The count goes first so createFromParcel knows how many key and value pairs to read, in
        // this same order.
        dest.writeInt(mMap.size());
        for (Map.Entry<String, Serializable> entry : mMap.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeSerializable(entry.getValue());
        }
    }

    public static final Creator<ExtraData> CREATOR = new Creator<ExtraData>() {
        @Override
        public ExtraData createFromParcel(Parcel source) {
            // Objects read from a Parcel are taken from the pool as well and can be returned with
            // recycle().
            ExtraData data = obtain();
            for (int i = source.readInt(); i > 0; i--) {
                String key = source.readString();
                data.mMap.put(key, source.readSerializable());
            }
            return data;
        }

        @Override
        public ExtraData[] newArray(int size) {
            return new ExtraData[size];
        }
    };
}
