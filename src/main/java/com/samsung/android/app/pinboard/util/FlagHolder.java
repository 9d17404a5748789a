/*
 * Mutable boolean box, false until a caller sets it.
 */
package com.samsung.android.app.pinboard.util;

class FlagHolder {

    boolean enabled = false;
}
