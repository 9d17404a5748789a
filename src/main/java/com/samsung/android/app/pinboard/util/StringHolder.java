/*
 * Mutable string box that holds null until a capture result is stored.
 */
package com.samsung.android.app.pinboard.util;

class StringHolder {
    public String text = null;
}
