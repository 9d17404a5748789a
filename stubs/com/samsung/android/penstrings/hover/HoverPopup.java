// Stand-in for the pen strings' hover popup: passes the offset to the vendor popup reflectively.
package com.samsung.android.penstrings.hover;

public class HoverPopup {

    private final Object mPopup;

    HoverPopup(Object popup) {
        mPopup = popup;
    }

    public void setOffset(int x, int y) {
        try {
            mPopup.getClass().getMethod("setOffset", int.class, int.class).invoke(mPopup, x, y);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
