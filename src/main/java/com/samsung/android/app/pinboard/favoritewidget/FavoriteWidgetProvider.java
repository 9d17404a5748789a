/*
 * Home-screen widget that shows the newest clip stored at Constants.CLIPPED_DATA_URI. On the
 * system update broadcast or the app's CHANGE_DB_NOTI action, onReceive collects every widget id
 * of this provider and calls initFavoriteWidgetUI. That method reloads the newest row into
 * instance fields through findLatestClipData and, only when a redraw is reported, rebuilds
 * RemoteViews for each id. setFavoriteViews chooses a crop-shaped image, a rectangular image or a
 * text group, and setFavoriteTextView picks one of three text layouts. A tap on any widget opens
 * PinboardActivity.
 */
package com.samsung.android.app.pinboard.favoritewidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import com.samsung.android.app.pinboard.Constants;
import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.ui.PinboardActivity;
import com.samsung.android.app.pinboard.util.SemLogger;

public class FavoriteWidgetProvider extends AppWidgetProvider {

    private final String TAG = "SBFavoriteWidget";
    /**
     * Id of the newest row read so far. mBeforeClipId receives its old value before each read, so
     * findLatestClipData can tell whether the newest clip changed.
     */
    private long mLatestClipId = 0;
    private long mBeforeClipId = 0;
    /**
     * These display fields are filled by findLatestClipData and read by setFavoriteViews and
     * setFavoriteTextView on the same instance, so the query must run before the views are built.
     */
    private String mLatestClipImagePath = null;
    /**
     * -1 means no clip is loaded. In setFavoriteViews, 0 and 2 select the crop-shaped image view
     * and any other value selects the rectangular one.
     */
    private int mCropShape = -1;
    private String mLatestClipTextTitle = null;
    private String mLatestClipTextSub = null;
    /**
     * Set in onReceive and onAppWidgetOptionsChanged. findLatestClipData queries through it, so
     * one of those must run first.
     */
    private Context mContext = null;

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager,
            int appWidgetId, Bundle newOptions) {
        SemLogger.info(TAG, "onAppWidgetOptionsChanged");
        mContext = context;
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        SemLogger.info(TAG, "onDeleted");
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        SemLogger.info(TAG, "onDisabled");
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        SemLogger.info(TAG, "onEnabled");
        super.onEnabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        SemLogger.info(TAG, " action = " + intent.getAction());
        mContext = context;
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext);
        // Both actions take the same refresh path and cover all ids of this provider, not only the
        // ids carried in the intent.
        if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
            ComponentName thisWidget = new ComponentName(context, getClass());
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
            initFavoriteWidgetUI(context, appWidgetManager, appWidgetIds);
        } else if (intent.getAction().equals("com.samsung.android.app.pinboard.favoritewidget.CHANGE_DB_NOTI")) {
            ComponentName thisWidget = new ComponentName(context, getClass());
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
            initFavoriteWidgetUI(context, appWidgetManager, appWidgetIds);
        }
        // Runs after the refresh. For an update broadcast that carries ids,
        // AppWidgetProvider.onReceive also dispatches to onUpdate, so the views are built twice.
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        SemLogger.info(TAG, "onUpdate");
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        final int N = appWidgetIds.length;
        for (int i = 0; i < N; ++i) {
            int appWidgetId = appWidgetIds[i];
            Intent intent = new Intent(context, PinboardActivity.class);
            // Request code 0 with no flags, so every widget id gets an equivalent PendingIntent
            // for the same activity intent.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
            RemoteViews views = setFavoriteViews(context);
            if (views != null) {
                views.setOnClickPendingIntent(R.id.favorite_widget_layout, pendingIntent);
            }
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    /**
     * Redraws every given id only when findLatestClipData returns true. When it returns false,
     * each widget keeps the views it already has.
     */
    private void initFavoriteWidgetUI(Context context, AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {
        int bound = appWidgetIds.length;
        SemLogger.debug(TAG, "initFavoriteWidgetUI is called!!!");
        if (findLatestClipData()) {
            for (int i = 0; i < bound; ++i) {
                int appWidgetId = appWidgetIds[i];
                Intent intent = new Intent(context, PinboardActivity.class);
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
                RemoteViews views = setFavoriteViews(context);
                if (views != null) {
                    views.setOnClickPendingIntent(R.id.favorite_widget_layout, pendingIntent);
                }
                appWidgetManager.updateAppWidget(appWidgetId, views);
            }
        }
    }

    /**
     * Loads the first row by crop_time DESC into the fields and returns whether widgets should be
     * redrawn. A null or empty cursor clears the display fields and returns true, so widgets are
     * redrawn blank. Otherwise it returns true only when the id differs from the stored one and at
     * least one of image path, title or subtitle is non-empty. Example: stored id 5 with new id 5
     * gives false; new id 6 with only a title gives true.
     */
    private boolean findLatestClipData() {
        String[] KProjection = {
                "_id", "crop_image_path",
                "crop_text1",
                "crop_text2", "crop_shape"
        };

        boolean ret = true;
        Cursor cursor = null;

        try {
            cursor = mContext.getContentResolver().query(
                    Constants.CLIPPED_DATA_URI, KProjection, null,
                    null, "crop_time DESC");

            if (cursor == null || cursor.getCount() <= 0) {
                SemLogger.debug(TAG, "cursor == null or cursor.getCount() <= 0");
                setInitValue();
                return ret;
            } else {
                cursor.moveToFirst();
                // Saved before mLatestClipId is overwritten, because the comparison below needs
                // the old id.
                mBeforeClipId = mLatestClipId;
                mLatestClipId = cursor.getLong(cursor
                        .getColumnIndex("_id"));
                mLatestClipImagePath = cursor.getString(cursor
                        .getColumnIndex("crop_image_path"));
                mLatestClipTextTitle = cursor.getString(cursor
                        .getColumnIndex("crop_text1"));
                mLatestClipTextSub = cursor.getString(cursor
                        .getColumnIndex("crop_text2"));
                mCropShape = cursor.getInt(cursor
                        .getColumnIndex("crop_shape"));

                SemLogger.info(TAG, "recentId =" + mLatestClipId);
                SemLogger.info(TAG, "mLatestClipImagePath =" + mLatestClipImagePath);
                if ((mLatestClipId != mBeforeClipId)
                        && ((mLatestClipImagePath != null && !mLatestClipImagePath.isEmpty())
                        || (mLatestClipTextTitle != null && !mLatestClipTextTitle.isEmpty())
                        || (mLatestClipTextSub != null && !mLatestClipTextSub
                        .isEmpty()))) {
                    ret = true;
                } else {
                    SemLogger.info(TAG, "can not update.");
                    ret = false;
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * Builds a new RemoteViews on every call, using only the fields. An image path takes priority
     * over text, and when no image, title or subtitle is present, all three content areas are
     * hidden.
     */
    private RemoteViews setFavoriteViews(Context context) {
        RemoteViews views = new RemoteViews(context.getPackageName(),
                R.layout.widget_favorite);

        if (mLatestClipImagePath != null && !mLatestClipImagePath.isEmpty()) {
            // Shapes 0 and 2 go to the crop view and all others to the rect view. The unused image
            // view is always set to GONE, so a shape change between refreshes leaves only one
            // visible.
            if (mCropShape == 0 || mCropShape == 2) {
                views.setImageViewUri(R.id.favorite_widget_clipimage_crop,
                        Uri.parse(mLatestClipImagePath));
                views.setViewVisibility(R.id.favorite_widget_clipimage_crop,
                        View.VISIBLE);
                views.setViewVisibility(R.id.favorite_widget_clipimage_rect,
                        View.GONE);
            } else {
                views.setImageViewUri(R.id.favorite_widget_clipimage_rect,
                        Uri.parse(mLatestClipImagePath));
                views.setViewVisibility(R.id.favorite_widget_clipimage_rect,
                        View.VISIBLE);
                views.setViewVisibility(R.id.favorite_widget_clipimage_crop,
                        View.GONE);
            }
            // Text is hidden whenever an image is shown, even if the row also has text.
            views.setViewVisibility(R.id.favorite_widget_textonly_group, View.GONE);
        } else {
            views.setViewVisibility(R.id.favorite_widget_clipimage_crop,
                    View.GONE);
            views.setViewVisibility(R.id.favorite_widget_clipimage_rect,
                    View.GONE);
            // The text group is shown when either the title or the subtitle is non-empty.
            // setFavoriteTextView then decides which text views appear.
            if ((mLatestClipTextTitle != null && !mLatestClipTextTitle
                    .isEmpty())
                    || (mLatestClipTextSub != null && !mLatestClipTextSub
                    .isEmpty())) {
                views.setViewVisibility(R.id.favorite_widget_textonly_group,
                        View.VISIBLE);
                setFavoriteTextView(views, context);
            } else {
                views.setViewVisibility(R.id.favorite_widget_textonly_group,
                        View.GONE);
            }
        }
        return views;
    }

    /**
     * Handles three cases. Title only shows the multi-line title; subtitle only shows the
     * multi-line subtitle. Both show the two one-line views and hide the multi-line ones. It is
     * called only when at least one is non-empty, so one branch always matches.
     */
    private void setFavoriteTextView(RemoteViews views, Context context) {
        if (mLatestClipTextTitle != null && !mLatestClipTextTitle.isEmpty()
                && (mLatestClipTextSub == null || mLatestClipTextSub.isEmpty())) {
            SemLogger.info(TAG, "setFavoriteTextView 1 , " + mLatestClipTextTitle);
            views.setViewVisibility(
                    R.id.favorite_widget_textonly_title_oneline, View.GONE);
            views.setViewVisibility(R.id.favorite_widget_textonly_sub_oneline,
                    View.GONE);
            views.setViewVisibility(R.id.favorite_widget_textonly_title,
                    View.VISIBLE);
            views.setViewVisibility(R.id.favorite_widget_textonly_sub,
                    View.GONE);
            views.setTextViewText(R.id.favorite_widget_textonly_title,
                    mLatestClipTextTitle);
        } else if ((mLatestClipTextTitle == null || mLatestClipTextTitle
                .isEmpty())
                && (mLatestClipTextSub != null && !mLatestClipTextSub.isEmpty())) {
            SemLogger.info(TAG, "setFavoriteTextView 2 , " + mLatestClipTextSub);
            views.setViewVisibility(
                    R.id.favorite_widget_textonly_title_oneline, View.GONE);
            views.setViewVisibility(R.id.favorite_widget_textonly_sub_oneline,
                    View.GONE);
            views.setViewVisibility(R.id.favorite_widget_textonly_title,
                    View.GONE);
            views.setViewVisibility(R.id.favorite_widget_textonly_sub,
                    View.VISIBLE);
            views.setTextViewText(R.id.favorite_widget_textonly_sub,
                    mLatestClipTextSub);
        } else if (mLatestClipTextTitle != null && !mLatestClipTextTitle.isEmpty() &&
                (mLatestClipTextSub != null && !mLatestClipTextSub.isEmpty())) {
            SemLogger.info(TAG, "setFavoriteTextView 3 , " + mLatestClipTextTitle);
            SemLogger.info(TAG, "setFavoriteTextView 3 , " + mLatestClipTextSub);
            views.setViewVisibility(
                    R.id.favorite_widget_textonly_title_oneline, View.VISIBLE);
            views.setViewVisibility(R.id.favorite_widget_textonly_sub_oneline,
                    View.VISIBLE);
            views.setTextViewText(R.id.favorite_widget_textonly_title_oneline,
                    mLatestClipTextTitle);
            views.setTextViewText(R.id.favorite_widget_textonly_sub_oneline,
                    mLatestClipTextSub);
            views.setViewVisibility(R.id.favorite_widget_textonly_title,
                    View.GONE);
            views.setViewVisibility(R.id.favorite_widget_textonly_sub,
                    View.GONE);
        }
    }

    /**
     * Clears only the display fields for the empty-cursor case. mLatestClipId and mBeforeClipId
     * keep their last values.
     */
    private void setInitValue() {
        mLatestClipTextSub = null;
        mLatestClipTextTitle = null;
        mLatestClipImagePath = null;
        mCropShape = -1;
    }
}
