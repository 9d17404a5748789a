package com.samsung.android.app.pinboard.ui.detailview.tag;

/**
 * Left-top position of a tag item view, used to animate items from one place to another.
 */
class ChildCoordinate {
    int x;
    int y;

    ChildCoordinate(int x, int y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof ChildCoordinate)) {
            return false;
        }
        ChildCoordinate other = (ChildCoordinate) object;
        return x == other.x && y == other.y;
    }

    @Override
    public int hashCode() {
        return 31 * x + y;
    }
}
