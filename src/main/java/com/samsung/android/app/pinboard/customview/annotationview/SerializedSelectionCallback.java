/*
 * Handles the result of highlighting a selection, which may have merged existing highlights into
 * one. The result is the serialized annotations, optionally followed by @#@ and a # separated list
 * of removed highlight ids. Memos of those ids are taken out of the view's in-memory map and
 * joined. The serialized part is stored and parsed, and the listener is notified. The joined memo,
 * cut at 300 characters, goes to the annotation carrying this callback's id. Finally the view's
 * list is replaced and the action mode ended.
 */
package com.samsung.android.app.pinboard.customview.annotationview;

import android.webkit.ValueCallback;

import com.samsung.android.app.pinboard.util.PinboardUtils;
import com.samsung.android.app.pinboard.util.SemLogger;

import java.util.ArrayList;

class SerializedSelectionCallback implements ValueCallback {

    final AnnotableWebView annotableView;
    final long annotationId;

    SerializedSelectionCallback(AnnotableWebView annotableView, long annotationId) {
        this.annotableView = annotableView;
        this.annotationId = annotationId;
    }

    @Override
    public void onReceiveValue(Object value) {
        String result = (String) value;
        handleResult(result);
    }

    public void handleResult(String result) {
        SemLogger.info("AnnotationWebView", "serializedSelection = " + result);
        String[] splitResult;
        // Example: S@#@11#12#7 gives result S and ids 11 and 12. A result without the marker is
        // used whole.
        splitResult = result.split("@#@");
        String[] removedString;
        String memoString = "";
        if (splitResult.length > 1) {
            result = splitResult[0];
            removedString = splitResult[1].split("\\#");
            int count = 0;
            for (String id_temp : removedString) {
                // Stops before the last #-separated item, so that item is never parsed as an id.
                if (count == removedString.length - 1) {
                    break;
                }
                Long id_val = Long.parseLong(id_temp);
                String memo = annotableView.inMemoryMap.remove(id_val);
                // Memos of the removed highlights are joined one per line, so the merged one keeps
                // their text; a missing memo is skipped.
                if (memo != null) {
                    // Each memo ends with a newline; for example, memos a and b join as a,
                    // newline, b, newline.
                    memoString = memoString + memo + "\n";
                }
                count++;
            }
        }
        annotableView.serializedAnnotations = result;

        // Parse the annotation out of the serialized form
        ArrayList<Annotation> annotationList = annotableView.parseAnnotations(result, annotableView.inMemoryMap);
        //the listener is present, notify the change
        if (annotableView.annotationListener != null) {
            annotableView.annotationListener.onAnnotationsLoaded(annotableView, annotationList, annotationId);
        }

        // A merged memo is assigned only if at least one removed highlight had a memo.
        if (!memoString.isEmpty()) {
            // Memos of 300 or more characters are cut to 300, or to 299 when
            // PinboardUtils.isSurrogatePairAt reports a pair at index 300.
            if (memoString.length() >= 300) {
                int index = 300;
                if (PinboardUtils.isSurrogatePairAt(memoString, index)) {
                    index = index - 1;
                }
                memoString = memoString.substring(0, index);
            }
            if (annotationList != null) {
                // Only the annotation with this callback's id gets the merged memo, both in the
                // list and in the map.
                for (int i = 0; i < annotationList.size(); i++) {
                    if (annotationList.get(i).id == annotationId) {
                        annotationList.get(i).memo = memoString;
                        annotableView.inMemoryMap.put(annotationId, memoString);
                        break;
                    }
                }
            }
        }
        annotableView.annotations = annotationList;
        annotableView.finishActionMode();
    }
}
