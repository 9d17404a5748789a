/*
 * Declares an empty public class with no members.
 */
package com.samsung.android.app.pinboard.compat;

public class ReservedWrapper {
}
