/*
 * Mutable width and height, both zero until set.
 */
package com.samsung.android.app.pinboard.util;

class SizeHolder {
    int width;
    int height;
}
