// Compile-only stand-in for the vendor platform's CPU frequency (DVFS) manager (present on the maker's devices only).
package com.samsung.android.os;

import android.content.Context;

public class SemDvfsManager {
    private SemDvfsManager() {
    }

    public static SemDvfsManager createInstance(Context context, String name, int type) {
        throw new UnsupportedOperationException("vendor platform only");
    }

    public void acquire() {
    }

    public void release() {
    }

    public int[] getSupportedFrequency() {
        return null;
    }
}
