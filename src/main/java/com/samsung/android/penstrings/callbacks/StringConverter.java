/*
 * Declares a one-method callback that maps an input String to an output String.
 */
package com.samsung.android.penstrings.callbacks;

public interface StringConverter {
    String convert(String input);
}
