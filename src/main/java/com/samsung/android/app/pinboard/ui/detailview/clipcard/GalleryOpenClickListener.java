/*
 * Opens a card's cropped image in an external image viewer on a debounced click. It builds an
 * ACTION_VIEW intent for the crop file. It returns early when there is no package manager, no clip
 * data, no crop path or no matching activity. It prefers a fixed gallery component when
 * PinboardUtils reports it installed, and a failed launch is logged instead of thrown.
 */
package com.samsung.android.app.pinboard.ui.detailview.clipcard;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import com.samsung.android.app.pinboard.util.DebouncedClickListener;
import com.samsung.android.app.pinboard.util.PinboardUtils;
import com.samsung.android.app.pinboard.util.SemLogger;
import com.samsung.android.provider.smartclip.SmartClipProvider;

import java.io.File;
import java.util.List;

class GalleryOpenClickListener extends DebouncedClickListener {
    private final ClipCardView card;

    GalleryOpenClickListener(ClipCardView clipCard) {
        this.card = clipCard;
    }

    @Override
    public void onDebouncedClick(View v) {
        final PackageManager pm = card.context.getPackageManager();
        if (pm == null) {
            SemLogger.debug("ClipCard", "It cannot get the PackageManager");
            return;
        }

        if (card.clipData == null || card.clipData.cropImagePath == null) {
            return;
        }

        Uri contentUri = null;
        final File file = new File(card.clipData.cropImagePath);
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        if (file.exists()) {
            contentUri = SmartClipProvider.getContentUriForFile(card.getContext(), file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        intent.setDataAndType(contentUri, "image/*");
        // Resolving first means a device with no image viewer logs and returns instead of reaching
        // startActivity.
        final List<ResolveInfo> infoList = pm.queryIntentActivities(intent, 0);
        if (infoList == null || infoList.size() == 0) {
            SemLogger.debug("ClipCard", "There is not a resolve information");
            return;
        }

        // The explicit component replaces only the resolver's choice, and it is set only when the
        // installed check passes.
        if (PinboardUtils.isGalleryInstalled(card.context)) {
            intent.setComponent(new ComponentName("com.sec.android.gallery3d", "com.sec.android.gallery3d.app.GalleryActivity"));
        }

        try {
            card.context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            SemLogger.error("ClipCard", "Activity not found: " + e);
        }
    }
}
