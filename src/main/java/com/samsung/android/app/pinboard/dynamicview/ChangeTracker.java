package com.samsung.android.app.pinboard.dynamicview;

public  interface ChangeTracker {
    /**
     * Receives true or false whenever the tracked state changes.
     */
    void onStateChanged( boolean changed );
}
