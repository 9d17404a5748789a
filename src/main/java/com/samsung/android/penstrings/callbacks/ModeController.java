/*
 * Declares a controller that sets a mode by int id and returns the current mode as an
 * IntPairListener.
 */
package com.samsung.android.penstrings.callbacks;

public interface ModeController {
    IntPairListener getCurrentMode();
    void setMode(int id);
}
