/*
 * Callback that receives selected text once the web view returns it.
 */
package com.samsung.android.app.pinboard.customview.annotationview;

interface SelectionTextCallback {
    void onTextRetrieved(String selection);
}
