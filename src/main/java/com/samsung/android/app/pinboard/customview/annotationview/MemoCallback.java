/*
 * Callback given an annotation's id when a memo operation completes.
 */
package com.samsung.android.app.pinboard.customview.annotationview;

interface  MemoCallback {

    void onComplete(long id);

}
