/*
 * Carries a display Surface across the service boundary so setAVSurface can hand it to the
 * service. writeToParcel writes the Surface as a nullable Parcelable, and CREATOR reads it back
 * into a fresh instance, so both sides must keep the same single-field layout.
 */
package com.eltenix.avin;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.Surface;

public class AVInParcel implements Parcelable {
    private Surface mSurface = null;

    public void setAvSurface(Surface surf) {
        mSurface = surf;
    }

    public Surface getAvSurface() {
        return mSurface;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mSurface, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AVInParcel> CREATOR = new Creator<AVInParcel>() {
        @Override
        public AVInParcel createFromParcel(Parcel in) {
            AVInParcel parcel = new AVInParcel();
            // Reads the one field writeToParcel wrote; a null Surface written there comes back as
            // null.
            parcel.setAvSurface((Surface) in.readParcelable(getClass().getClassLoader()));
            return parcel;
        }

        @Override
        public AVInParcel[] newArray(int size) {
            return new AVInParcel[size];
        }
    };
}
