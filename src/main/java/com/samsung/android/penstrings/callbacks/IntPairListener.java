/*
 * Declares a one-method callback that receives two int values together.
 */
package com.samsung.android.penstrings.callbacks;

public interface IntPairListener {
    void onIntPairChanged(int first, int second);
}
