/*
 * Drives one notification, always id 1, for a share-and-save run held by an IntentService.
 * updateProgress moves the service to the foreground with a progress bar. When saving ends, one of
 * three calls takes over: showCompleted posts a summary, showClipResult posts one saved clip with
 * share, edit and delete actions, or cancelNotification removes the entry. The builder field
 * serves only progress, while the final posts build fresh ones from createBuilder so progress
 * settings don't carry over.
 */
package com.samsung.android.app.pinboard.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.clipmeta.ContentManager;
import com.samsung.android.app.pinboard.clipmeta.MetaDataHelper;
import com.samsung.android.app.pinboard.ui.NotificationDeleteActivity;
import com.samsung.android.app.pinboard.ui.PinboardActivity;
import com.samsung.android.app.pinboard.util.BitmapUtils;
import com.samsung.android.app.pinboard.util.FeatureUtils;
import com.samsung.android.app.pinboard.util.SemLogger;

public class ScrapShareNotifier {

    /**
     * Number of items in the run; it is the upper bound for progress, and when it is below 2 the
     * bar is indeterminate.
     */
    int total;
    Context context;
    IntentService service;
    NotificationManager notificationManager;
    NotificationCompat.Builder builder = null;
    /**
     * Last posted progress. -1 means nothing has been posted since construction or the last
     * cancel, so any first value of 0 or more is accepted.
     */
    int progress = -1;

    public ScrapShareNotifier(Context context, IntentService service, int total) {
        this.context = context;
        this.service = service;
        this.total = total;
        this.notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        builder = createBuilder();
    }

    /**
     * Resets progress so the next updateProgress posts again, then removes notification 1;
     * exceptions from the manager are printed and ignored.
     */
    public void cancelNotification() {
        progress = -1;
        try {
            this.notificationManager.cancel(1);
        } catch (Exception ie) {
            ie.printStackTrace();
        }
    }

    public void updateProgress(int progress) {
        // Only strictly rising values pass, so a second call with 3 after 3 logs and returns
        // without reposting.
        if (this.progress < progress) {
            // In a one-item run, progress 1 is dropped and this.progress keeps its earlier value,
            // so the indeterminate bar stays as it was.
            if (total == 1 && progress == 1) {
                SemLogger.error("ScrapShareService", "no need to update progress: " + this.progress + " to " + progress);
                return;
            }
            this.progress = progress;
        } else {
            SemLogger.error("ScrapShareService", "no need to update progress: " + this.progress + " to " + progress);
            return;
        }
        // This check runs after this.progress is stored, so a value such as 5 of 3 is recorded
        // without being posted and still blocks any lower later value.
        if (total < progress) {
            SemLogger.error("ScrapShareService", "update progress fail: " + total + ", " + progress);
            return;
        }

        // With total 2 or more the bar is determinate, so 1 of 3 shows a third full; with total 0
        // or 1 it is indeterminate.
        builder.setProgress(total, progress, total >= 2 ? false : true);
        builder.setContentTitle(context.getString(R.string.scraptrailer_saving_item));
        builder.setContentText(null);
        Notification notification = builder.build();
        // FLAG_NO_CLEAR keeps clear-all from dismissing the progress entry while saving runs.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        try {
            // cancelAll removes any of the app's notifications, such as a result from an earlier
            // run, before the service puts id 1 in the foreground.
            this.notificationManager.cancelAll();
            service.startForeground(1, notification);
        } catch (Exception ie) {
            ie.printStackTrace();
        }
    }

    /**
     * Tapping the summary opens PinboardActivity with categoryId -2.
     */
    public void showCompleted() {
        NotificationCompat.Builder builder = createBuilder();
        builder.setContentTitle(context.getString(R.string.scraptrailer_add_scrap_multi));
        builder.setContentText(context.getString(R.string.scraptrailer_tap_view_items));
        Intent i = new Intent(context, PinboardActivity.class);
        i.setAction(Intent.ACTION_MAIN);
        i.putExtra("categoryId", -2);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                i, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);

        try {
            // stopForeground(true) removes the foreground progress entry, and the summary then
            // takes the same id 1.
            service.stopForeground(true);
            this.notificationManager.notify(1, builder.build());
        } catch (Exception ie) {
            ie.printStackTrace();
        }

    }

    /**
     * Accepts only a URI whose path starts with /clipdata/ and ends in the clip id; null,
     * Uri.EMPTY or any other path cancels the notification instead.
     */
    public void showClipResult(Uri result) {
        long firstClipId = -1;
        if (result == null || result.equals(Uri.EMPTY)) {
            SemLogger.debug("ScrapShareService", "results is empty");
            cancelNotification();
            return;
        }
        // A path of /clipdata/42 gives 42, while a non-numeric last segment throws
        // NumberFormatException out of this method.
        if (result.getPath().startsWith("/clipdata/")) {
            firstClipId = Long.parseLong(result.getLastPathSegment());
        }
        SemLogger.debug("ScrapShareService", "firstClipId: " + firstClipId);
        if (firstClipId == -1) {
            SemLogger.debug("ScrapShareService", "resultClips is empty");
            cancelNotification();
            return;
        }
        NotificationCompat.Builder builder = createBuilder();

        builder.setLargeIcon(loadThumbnail(firstClipId));

        Intent i = new Intent(context, PinboardActivity.class);
        i.setAction(Intent.ACTION_VIEW);
        // The bare clip id becomes the data URI, so 42 parses to the relative URI "42"; the share,
        // edit and delete intents carry it the same way.
        i.setData(Uri.parse(String.valueOf(firstClipId)));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                i, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(contentIntent);

        String cropPath = ContentManager.getCropImagePath(context, firstClipId);
        Bitmap bitmapLarge = null;

        // With no crop image path, the plain_text meta value fills one inbox line; otherwise the
        // centre square of the crop image becomes the expanded picture.
        if (TextUtils.isEmpty(cropPath)) {
            String plainText = MetaDataHelper.getMetaValue(context, firstClipId,
                    "plain_text");
            builder.setStyle(new NotificationCompat.InboxStyle().addLine(plainText));
        } else {
            bitmapLarge = BitmapFactory.decodeFile(cropPath);
            bitmapLarge = cropToSquare(bitmapLarge);
            // bigLargeIcon(null) hides the thumbnail in the expanded view, so the image is not
            // shown twice.
            builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmapLarge)
                    .bigLargeIcon(null));
        }

        // icon stays 0 when quick panel menu icons are off; when they are on, each check reassigns
        // it so every action gets its own button icon.
        int icon = 0;

        Intent shareIntent = new Intent(context, PinboardActivity.class);
        shareIntent.setAction("intent.action.ACTION_CLIP_SHARE");
        shareIntent.setData(Uri.parse(String.valueOf(firstClipId)));
        shareIntent.putExtra("clip_ids", new long[] { firstClipId });
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        // All these pending intents share request code 0, but their actions differ, so they stay
        // distinct; FLAG_UPDATE_CURRENT refreshes the extras of an earlier matching one.
        PendingIntent sharePIntent = PendingIntent.getActivity(context, 0, shareIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        if (FeatureUtils.isQuickPanelMenuIconEnabled(context)) {
            icon = R.drawable.quick_panel_icon_notify_btn_share;
        }
        builder.addAction(icon, context.getString(R.string.menu_share), sharePIntent);

        Intent editIntent = new Intent(context, PinboardActivity.class);
        editIntent.setAction("intent.action.ACTION_CLIP_EDIT");
        editIntent.setData(Uri.parse(String.valueOf(firstClipId)));
        editIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        PendingIntent editIntentC = PendingIntent.getActivity(context, 0, editIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        if (FeatureUtils.isQuickPanelMenuIconEnabled(context)) {
            icon = R.drawable.quick_panel_icon_notify_btn_edit;
        }
        builder.addAction(icon, context.getString(R.string.menu_edit), editIntentC);

        Intent delete = new Intent(context, NotificationDeleteActivity.class);
        delete.setAction(Intent.ACTION_DELETE);
        delete.setData(Uri.parse(String.valueOf(firstClipId)));
        // delete notification intent extras
        delete.putExtra("clipId", firstClipId);
        delete.putExtra("clip_ids", new long[] { firstClipId });
        // Unlike the other actions, it starts NotificationDeleteActivity without NEW_TASK and
        // passes the id both as clipId and in clip_ids.
        delete.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pdelete = PendingIntent.getActivity(context, 0, delete,
                PendingIntent.FLAG_UPDATE_CURRENT);
        if (FeatureUtils.isQuickPanelMenuIconEnabled(context)) {
            icon = R.drawable.quick_panel_icon_notify_btn_delete;
        }
        builder.addAction(icon, context.getString(R.string.menu_delete), pdelete);
        try {
            service.stopForeground(true);
            this.notificationManager.notify(1, builder.build());
        } catch (Exception ie) {
            ie.printStackTrace();
        }

        // The picture is recycled only after notify has handed the notification to the system, so
        // the style never holds a recycled bitmap while building.
        if (bitmapLarge != null) {
            bitmapLarge.recycle();
        }
    }

    private NotificationCompat.Builder createBuilder() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                context).setLargeIcon(null).setSmallIcon(R.drawable.stat_notify_scrap_book)
                .setContentTitle(context.getString(R.string.scraptrailer_add_scrap))
                .setContentText(context.getString(R.string.scraptrailer_tap_view))
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_MAX);

        return builder;
    }

    /**
     * Scales the centre square of the crop image to the platform large-icon height, or 256 px if
     * that dimension is missing. Returns null for a missing or zero-sized image or on any
     * exception; the finally block recycles the decoded and cropped bitmaps on every path.
     */
    private Bitmap loadThumbnail(long id) {
        int largeHeight = 256;
        try {
            largeHeight = context.getResources().getDimensionPixelSize(
                    android.R.dimen.notification_large_icon_height);
        } catch (Resources.NotFoundException e) {
        }
        Bitmap bitmap = null;
        Bitmap croppedBitmap = null;
        Bitmap scaledBitmap = null;
        float scaleForWidth = 1.0f;
        float scaleForHeight = 1.0f;
        try {
            bitmap = BitmapFactory.decodeFile(ContentManager.getCropImagePath(context, id));
            if (bitmap != null) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                if (width == 0 || height == 0) {
                    return null;
                }
                // Centre square: 400x300 gives an x offset of 200-150=50 and a 300x300 crop, and a
                // portrait 300x400 gives a y offset of 50.
                if (width >= height) {
                    croppedBitmap = Bitmap.createBitmap(
                            bitmap, width / 2 - height / 2, 0, height, height);
                } else {
                    croppedBitmap = Bitmap.createBitmap(
                            bitmap, 0, height / 2 - width / 2, width, width);
                }
            }
            if (croppedBitmap != null) {
                int width = croppedBitmap.getWidth();
                int height = croppedBitmap.getHeight();
                if (width == 0 || height == 0) {
                    return null;
                }
                // keep the aspect ratio when the image is larger than the large icon
                if (width > largeHeight || height > largeHeight) {
                    if (width >= height) {
                        scaleForHeight = (float) height / width;
                    } else {
                        scaleForWidth = (float) width / height;
                    }
                }
                scaledBitmap = BitmapUtils.scaleBitmap(
                        croppedBitmap,
                        (int) (scaleForWidth * largeHeight),
                        (int) (scaleForHeight * largeHeight));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bitmap != null) {
                bitmap.recycle();
            }
            if (croppedBitmap != null) {
                croppedBitmap.recycle();
            }
        }

        return scaledBitmap;
    }

    /**
     * Makes the same centre-square cut without scaling: null stays null, a zero-sized image gives
     * null, and on an exception the uncropped source is returned.
     */
    private Bitmap cropToSquare(Bitmap src) {
        try {
            if (src != null) {
                int width = src.getWidth();
                int height = src.getHeight();
                if (width == 0 || height == 0) {
                    return null;
                }
                if (width >= height) {
                    src = Bitmap.createBitmap(src, width / 2 - height / 2, 0, height, height);
                } else {
                    src = Bitmap.createBitmap(src, 0, height / 2 - width / 2, width, width);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return src;
    }
}
