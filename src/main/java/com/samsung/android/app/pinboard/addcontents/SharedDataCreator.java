/*
 * Parcelable.Creator for SharedData. The raw-typed createFromParcel and newArray delegate to typed
 * helpers that call the Parcel constructor or allocate an array of the requested size.
 */
package com.samsung.android.app.pinboard.addcontents;

import android.os.Parcel;
import android.os.Parcelable;

final class SharedDataCreator implements Parcelable.Creator {
    SharedDataCreator() {
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return readFromParcel(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    public SharedData readFromParcel(Parcel source) {
        return new SharedData(source);
    }

    public SharedData[] createArray(int size) {
        return new SharedData[size];
    }
}
