/*
 * A final class with no members; it declares nothing to use.
 */
package com.samsung.android.app.pinboard;

public final class PinboardConstants {
}
