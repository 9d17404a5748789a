/*
 * Callback interface that receives whether highlighting is on or off.
 */
package com.samsung.android.app.pinboard.customview.annotationview;

public interface HighlightListener {

    void setHighlighting(boolean highlighted);

}
