/*
 * Reports the popup's annotation to its delete callback and closes the popup, but only for the
 * delete button; without a callback, every click is ignored.
 */
package com.samsung.android.app.pinboard.ui.highlight;

import android.view.View;

import com.samsung.android.app.pinboard.R;

class DeleteMenuClickListener implements View.OnClickListener {

    final HighlightMemoPopup dialog;

    DeleteMenuClickListener(HighlightMemoPopup dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.deleteCallback == null) {
            return;
        }

        switch (v.getId()) {
            case R.id.delete_button:
                dialog.deleteCallback.onAnnotationChanged(dialog.annotation);
                dialog.dismiss();
                break;
        }
    }
}
