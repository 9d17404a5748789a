/*
 * Shows the save status of a batch of clips as a single status-bar notification with the fixed id
 * 1. updateProgress posts an ongoing progress bar, showResult replaces it with a result card for
 * the saved clips, and cancel removes it. The clip list is copied at construction, and only its
 * size is read, as the progress maximum. showResult takes the clip ids from provider results and
 * builds a square icon and picture from a clip's crop image. It also attaches view, share, edit
 * and delete actions that open the app's activities.
 */
package com.samsung.android.app.pinboard.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentProviderResult;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.app.NotificationCompat;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.clipmeta.ContentManager;
import com.samsung.android.app.pinboard.ui.NotificationDeleteActivity;
import com.samsung.android.app.pinboard.ui.PinboardActivity;
import com.samsung.android.app.pinboard.util.BitmapUtils;
import com.samsung.android.app.pinboard.util.FeatureUtils;
import com.samsung.android.app.pinboard.util.SemLogger;

import java.util.ArrayList;

public class ScrapSaveNotifier {
    ArrayList<Parcelable> clips = new ArrayList<Parcelable>();
    Context context;

    NotificationCompat.Builder builder = null;
    NotificationManager notificationManager;

    /**
     * Both the progress and the result notifications use this id, so each post replaces the
     * previous one and cancel removes whichever is shown.
     */
    final int notificationId = 1;

    /**
     * Last progress value posted; -1 means none yet, so any first update of 0 or more passes the
     * check in updateProgress.
     */
    int progress = -1;

    public ScrapSaveNotifier(Context context, ArrayList<Parcelable> clips) {
        super();
        this.context = context;

        this.clips.addAll(clips);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        builder = createBuilder();
    }

    public void cancel() {
        progress = -1;
        try {
            notificationManager.cancel(notificationId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void updateProgress(int progress) {
        // Skips values that do not move forward, and skips progress 1 when there is only one clip.
        // For example, with 3 clips, 1 then 2 are posted but a repeated 2 is skipped.
        if (this.progress >= progress || (clips.size() == 1 && progress == 1)) {
            SemLogger.error("ScrapSaveService", "no need to update progress: " + this.progress + " to " + progress);
            return;
        }
        // Stored before the range check, so an out-of-range value still blocks every later value
        // that is not larger than it.
        this.progress = progress;

        if (clips.size() < progress) {
            SemLogger.error("ScrapSaveService", "update progress fail: " + clips.size() + ", " + progress);
            return;
        }

        // The bar is determinate only for two or more clips, and a single clip gets an
        // indeterminate bar. For example, 3 clips at progress 2 show two of three filled.
        builder.setProgress(clips.size(), progress, clips.size() >= 2 ? false : true);
        builder.setContentTitle(context.getString(R.string.scraptrailer_saving_item));
        builder.setContentText(null);

        Notification notification = builder.build();
        // FLAG_NO_CLEAR keeps the user from dismissing the ongoing progress entry.
        notification.flags |= Notification.FLAG_NO_CLEAR;

        try {
            notificationManager.notify(notificationId, notification);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void showResult(ContentProviderResult[] results) {
        ArrayList<Long> resultClips = new ArrayList<Long>();

        long firstClipId = -1;
        // Null or empty results remove the progress notification rather than leaving it up.
        if (results == null || results.length == 0) {
            SemLogger.debug("ScrapSaveService", "results is empty");
            cancel();
            return;
        }

        // Only results whose path starts with /clipdata/ count, and their last segment is parsed
        // as the id. A non-numeric segment throws NumberFormatException uncaught. The variable
        // ends up holding the last matching id, so paths /clipdata/5, /other/2, /clipdata/7 give
        // the list [5, 7] and the id 7.
        for (ContentProviderResult result : results) {
            Uri uri = result.uri;
            String path = uri.getPath();
            if (!path.startsWith("/clipdata/")) {
                continue;
            }

            firstClipId = Long.parseLong(uri.getLastPathSegment());
            resultClips.add(firstClipId);
        }

        SemLogger.debug("ScrapSaveService", "firstClipId: " + firstClipId);

        if (resultClips.size() < 1) {
            SemLogger.debug("ScrapSaveService", "resultClips is empty");
            cancel();
            return;
        }

        Notification notification;
        // A fresh builder is used, so the progress bar and saving title set by updateProgress do
        // not carry over.
        NotificationCompat.Builder builder = createBuilder();
        Bitmap iconBitmap = createIconBitmap(firstClipId);
        builder.setLargeIcon(iconBitmap);

        Bitmap bigPicture = null;
        // clip view intent
        Intent viewIntent = new Intent(context, PinboardActivity.class);
        viewIntent.setAction(Intent.ACTION_VIEW);
        // Each action intent carries this clip id as its data URI; the share and delete intents
        // also carry every saved id under clip_ids.
        viewIntent.setData(Uri.parse(String.valueOf(firstClipId)));
        viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        builder.setContentIntent(PendingIntent.getActivity(context, 0, viewIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        // Decoded from the same crop image as the icon; cropToSquare passes a null result through
        // when decoding fails.
        bigPicture = BitmapFactory.decodeFile(ContentManager.getCropImagePath(context, firstClipId));
        bigPicture = cropToSquare(bigPicture);
        builder.setStyle(new NotificationCompat.BigPictureStyle()
                .bigPicture(bigPicture)
                .bigLargeIcon(null));

        // Share intent
        Intent shareIntent = new Intent(context, PinboardActivity.class);
        shareIntent.setAction("intent.action.ACTION_CLIP_SHARE");
        shareIntent.setData(Uri.parse(String.valueOf(firstClipId)));
        shareIntent.putExtra("clip_ids", toLongArray(resultClips));
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        int menuShareIcon = FeatureUtils.isQuickPanelMenuIconEnabled(context) ? R.drawable.quick_panel_icon_notify_btn_share : 0;
        builder.addAction(menuShareIcon, context.getString(R.string.menu_share),
                PendingIntent.getActivity(context, 0, shareIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        // Edit intent
        Intent editIntent = new Intent(context, PinboardActivity.class);
        editIntent.setAction("intent.action.ACTION_CLIP_EDIT");
        editIntent.setData(Uri.parse(String.valueOf(firstClipId)));
        editIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        int menuEditIcon = FeatureUtils.isQuickPanelMenuIconEnabled(context) ? R.drawable.quick_panel_icon_notify_btn_edit : 0;
        builder.addAction(menuEditIcon, context.getString(R.string.menu_edit),
                PendingIntent.getActivity(context, 0, editIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        // Delete intent
        Intent deleteIntent = new Intent(context, NotificationDeleteActivity.class);
        deleteIntent.setAction(Intent.ACTION_DELETE);
        deleteIntent.setData(Uri.parse(String.valueOf(firstClipId)));
        deleteIntent.putExtra("clipId", firstClipId);
        deleteIntent.putExtra("clip_ids", toLongArray(resultClips));
        deleteIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Without the quick panel icon feature this falls back to menuEditIcon, which is also 0 in
        // that case.
        int menuDeleteIcon = FeatureUtils.isQuickPanelMenuIconEnabled(context) ? R.drawable.quick_panel_icon_notify_btn_delete : menuEditIcon;
        builder.addAction(menuDeleteIcon, context.getString(R.string.menu_delete),
                PendingIntent.getActivity(context, 0, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        notification = builder.build();

        try {
            notificationManager.notify(notificationId, notification);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The picture bitmap is freed only after the notification has been posted.
        if (bigPicture != null) {
            bigPicture.recycle();
        }
    }

    private NotificationCompat.Builder createBuilder() {
        return new NotificationCompat.Builder(context)
                .setLargeIcon(null)
                .setSmallIcon(R.drawable.stat_notify_scrap_book)
                .setContentTitle(context.getString(R.string.scraptrailer_add_scrap))
                .setContentText(context.getString(R.string.scraptrailer_tap_view))
                .setAutoCancel(true);
    }

    /**
     * Center-crops to a square whose side is the shorter edge; for example, 400x300 gives an x
     * offset of 200 - 150 = 50 and a 300x300 bitmap. Null or zero-size input returns null, and if
     * createBitmap throws, the input bitmap is returned unchanged.
     */
    private Bitmap cropToSquare(Bitmap image) {
        try {
            if (image == null) {
                return null;
            }

            int width = image.getWidth();
            int height = image.getHeight();
            if (width == 0 || height == 0) {
                image = null;
            } else if (width >= height) {
                image = Bitmap.createBitmap(image, width / 2 - height / 2, 0, height, height);
            } else {
                image = Bitmap.createBitmap(image, 0, height / 2 - width / 2, width, width);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return image;
    }

    /**
     * Square-crops the clip's crop image and scales it to the platform large-icon height, or to
     * 256 pixels if that dimension is not found. Returns null when decoding or cropping yields
     * nothing or an exception occurs; the decoded and cropped bitmaps are recycled in finally
     * either way.
     */
    private Bitmap createIconBitmap(long clipId) {
        Bitmap original = null;
        Bitmap cropped = null;
        Bitmap iconBitmap = null;
        try {
            int notificationIconSize = 256;
            try {
                notificationIconSize = context.getResources().getDimensionPixelSize(
                        android.R.dimen.notification_large_icon_height);
            } catch (Resources.NotFoundException e) {
                // keep the default size
            }

            original = BitmapFactory.decodeFile(ContentManager.getCropImagePath(context, clipId));
            cropped = cropToSquare(original);
            if (cropped != null) {
                int width = cropped.getWidth();
                int height = cropped.getHeight();

                // cropped image has no size
                if (width == 0 || height == 0) {
                    // no icon
                } else {
                    float newWidth = 1.f;
                    float newHeight = 1.f;
                    // The shrink factors keep the aspect ratio when an edge exceeds the icon size,
                    // but for a square crop both stay 1. So a 300x300 crop with a 256 size scales
                    // to 256x256, and smaller crops are scaled up to 256 too.
                    if (width > notificationIconSize || height > notificationIconSize) {
                        if (width >= height) {
                            newHeight = (float) height / width;
                        } else {
                            newWidth = (float) width / height;
                        }
                    }

                    // scale to large icon size
                    iconBitmap = BitmapUtils.scaleBitmap(cropped, (int) (notificationIconSize * newWidth), (int) (notificationIconSize * newHeight));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (original != null) {
                original.recycle();
            }
            if (cropped != null) {
                cropped.recycle();
            }
        }

        return iconBitmap;
    }
    /**
     * Unboxes the ids in order; null or empty input gives a zero-length array, and a null element
     * throws NullPointerException.
     */
    long[] toLongArray(ArrayList<Long> ids) {
        long[] result = new long[0];
        if (ids == null || ids.size() <= 0) {
            return result;
        } else {
            result = new long[ids.size()];
            for (int i = 0; i < result.length; i++) {
                result[i] = ids.get(i);
            }
        }
        return result;
    }
}
