// Stand-in for the YouTube Android Player API's initialization result (the library is not served by a registry).
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS,
    SERVICE_MISSING
}
