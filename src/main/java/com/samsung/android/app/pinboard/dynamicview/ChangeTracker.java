package com.samsung.android.app.pinboard.dynamicview;

public  interface ChangeTracker {
    /**
     * Receives true when the view turns to the large-screen layout and false when it leaves it.
     */
    void onScreenModeChanged( boolean largeScreen );
}
