/*
 * Listener interface that receives the full updated annotation list.
 */
package com.samsung.android.app.pinboard.customview.annotationview;

import java.util.ArrayList;

public interface OnAnnotationChangedListener {
    void onAnnotationChanged(ArrayList<Annotation> updatedAnnotations);
}
