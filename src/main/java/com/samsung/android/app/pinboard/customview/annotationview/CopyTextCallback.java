/*
 * Takes selected text retrieved from the web view and copies it to the clipboard using the view's
 * context.
 */
package com.samsung.android.app.pinboard.customview.annotationview;

import com.samsung.android.app.pinboard.util.ClipboardUtils;

class CopyTextCallback implements SelectionTextCallback {

    final AnnotableWebView annotableView;

    CopyTextCallback(AnnotableWebView annotableView) {
        this.annotableView = annotableView;
    }

    @Override
    public void onTextRetrieved(String selection) {
        ClipboardUtils.copyText(annotableView.getContext(), (CharSequence) selection);
    }
}
