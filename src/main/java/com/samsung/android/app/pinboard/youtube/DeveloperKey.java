/*
 * Exposes an API key returned by a native method from the key_manager library, which is loaded
 * when the class initializes.
 */
package com.samsung.android.app.pinboard.youtube;

public class DeveloperKey {
    static {
        System.loadLibrary("key_manager");
    }

    public static native String getYoutubeApiKey();
}
