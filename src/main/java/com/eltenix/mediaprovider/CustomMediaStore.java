package com.eltenix.mediaprovider;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.util.ArrayList;
import java.util.Arrays;

public class CustomMediaStore {
    /** Root paths of the storage volumes that are mounted now. */
    public static String[] getStorageMountedPaths(Context context) {
        // Only volumes in MEDIA_MOUNTED state are listed. Returns an empty array when none are
        // mounted.
        ArrayList<String> paths = new ArrayList<String>();
        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        for (StorageVolume volume : sm.getVolumeList()) {
            if (Environment.MEDIA_MOUNTED.equals(volume.getState())) {
                paths.add(volume.getPath());
            }
        }
        return paths.toArray(new String[0]);
    }

    /** The storage root a path lies on: /storage/emulated/N or /storage/NAME. */
    public static String getStoragePath(String path) {
        if (path == null) {
            return null;
        }
        // The leading slash yields an empty first part. "/storage/emulated/0/Music/a.mp3" keeps 4
        // parts, giving "/storage/emulated/0"; "/storage/sd/x" keeps 3, giving "/storage/sd".
        // Shorter paths are returned unchanged.
        String[] parts = path.split("/");
        int n = path.startsWith("/storage/emulated/") ? 4 : 3;
        return parts.length < n ? path : String.join("/", Arrays.copyOf(parts, n));
    }
}
