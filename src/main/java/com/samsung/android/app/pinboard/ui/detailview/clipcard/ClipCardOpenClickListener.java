/*
 * Debounced click handler that opens the card's content by starting its play intent, or shows a
 * no-content toast when there is no intent.
 */
package com.samsung.android.app.pinboard.ui.detailview.clipcard;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.text.TextUtils;
import android.view.View;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.ui.detailview.ToastHelper;
import com.samsung.android.app.pinboard.util.DebouncedClickListener;
import com.samsung.android.app.pinboard.util.PinboardUtils;
import com.samsung.android.app.pinboard.util.SemLogger;

class ClipCardOpenClickListener extends DebouncedClickListener {
    final ClipCardView clipCard;

    ClipCardOpenClickListener(ClipCardView clipCardView) {
        this.clipCard = clipCardView;
    }

    @Override
    public void onDebouncedClick(View view) {
        if (this.clipCard.playIntent != null) {
            String type = this.clipCard.playIntent.getType();
            if (!TextUtils.isEmpty(type) && TextUtils.equals("image/*", type) && PinboardUtils.isGalleryInstalled(this.clipCard.context)) {
                this.clipCard.playIntent.setComponent(new ComponentName("com.sec.android.gallery3d", "com.sec.android.gallery3d.app.GalleryActivity"));
            }
            try {
                this.clipCard.context.startActivity(this.clipCard.playIntent);
                return;
            } catch (ActivityNotFoundException e) {
                SemLogger.error("ClipCard", "Activity not found: " + e);
                return;
            }
        }
        ToastHelper.showToast(this.clipCard.context, R.string.no_content);
    }
}
