package com.samsung.android.app.pinboard.ui.airview;

/**
 * Interface for objects capable of providing their size.
 */
public interface SizeProvider {

    /**
     * Get an object's width
     *
     * @return - the width of the given object.
     */
    int getWidth();

    /**
     * Get an object's height
     *
     * @return - the height of the given object.
     */
    int getHeight();
}
