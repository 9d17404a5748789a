/*
 * Holds two custom permission name strings in a nested permission class, laid out like Android's
 * generated Manifest.permission.
 */
package com.samsung.android.app.pinboard;

public final class Manifest {
    public static final class permission {
        public static final String CREATE_CATEGORY = "com.samsung.android.app.pinboard.permission.CREATE_CATEGORY";
        public static final String START_LOCATION_SERVICE = "com.samsung.android.app.pinboard.service.START_LOCATION_SERVICE";
    }
}
