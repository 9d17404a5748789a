/*
 * Holds one clip row's cached title, image info and user text.
 */
package com.samsung.android.app.pinboard.ui.detailview.clipcard;

public class ClipCardCacheEntry {
    String title;
    ClipCardImageInfo imageInfo;
    String userText;
}
