/*
 * Position of a tag chip, as its left and top, for the tag layout animation.
 */
package com.samsung.android.app.pinboard.ui.search;

class Coordinate {
    final int x;
    final int y;

    Coordinate(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
