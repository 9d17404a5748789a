/*
 * Robolectric test of the favorite home-screen widget. It creates one widget instance and inserts
 * text clips through the content provider. It checks that the widget's sub text follows the newest
 * clip as clips are added and deleted, and that tapping the widget opens PinboardActivity. Each
 * step idles the main looper before reading the widget's view, because updates arrive as
 * broadcasts handled on that looper.
 */
package com.samsung.android.app.pinboard.favoritewidget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.SmartClipUris;
import com.samsung.android.app.pinboard.clipmeta.ContentManager;
import com.samsung.android.app.pinboard.ui.PinboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class FavoriteWidgetProviderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Inserts a clip row and then its plain_text meta row, linked through clipdata_id to the id at
     * the end of the returned uri. The meta insert needs that id, so the two inserts must run in
     * this order. Returns the same id as a long so the clip can be deleted later.
     */
    private long addTextClip(String text) {
        ContentValues clip = new ContentValues();
        clip.put("category_id", 1);
        clip.put("type", "text");
        clip.put("crop_time", System.currentTimeMillis());
        Uri uri = app.getContentResolver().insert(SmartClipUris.clipDataUri, clip);
        ContentValues meta = new ContentValues();
        meta.put("clipdata_id", Integer.parseInt(uri.getLastPathSegment()));
        meta.put("meta_key", "plain_text");
        meta.put("meta_value", text);
        app.getContentResolver().insert(SmartClipUris.metaUri, meta);
        return Long.parseLong(uri.getLastPathSegment());
    }

    @Test
    public void showsNewestClipRefreshesOnUpdatesAndOpensAppOnTap() throws Exception {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // The widget must exist before the first update broadcast, otherwise the provider has no
        // widget id to draw into.
        int widgetId = widgets.createWidget(FavoriteWidgetProvider.class, R.layout.widget_favorite);

        addTextClip("First clip");
        // setPackage keeps the update broadcast inside this app so that it reaches
        // FavoriteWidgetProvider.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        View view = widgets.getViewFor(widgetId);
        TextView sub = view.findViewById(R.id.favorite_widget_textonly_sub);
        assertEquals(View.VISIBLE, sub.getVisibility());
        assertEquals("First clip", sub.getText().toString());

        // Sleeping makes the second clip's crop_time strictly later than the first's, so the two
        // clips never share a millisecond.
        Thread.sleep(5);
        // Saving and deleting a clip in the provider refresh the widget through its CHANGE_DB_NOTI.
        long second = addTextClip("Second clip");
        shadowOf(Looper.getMainLooper()).idle();
        view = widgets.getViewFor(widgetId);
        assertEquals("Second clip", ((TextView) view.findViewById(R.id.favorite_widget_textonly_sub)).getText().toString());

        // Deleting the newer clip must bring the widget back to the older one, which shows as its
        // text returning to First clip.
        ContentManager.deleteCropItem(app, second);
        shadowOf(Looper.getMainLooper()).idle();
        view = widgets.getViewFor(widgetId);
        assertEquals("First clip", ((TextView) view.findViewById(R.id.favorite_widget_textonly_sub)).getText().toString());

        // The click goes to the widget's root layout, and the activity it started is read back
        // from the application's shadow.
        view.findViewById(R.id.favorite_widget_layout).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PinboardActivity.class.getName(), started.getComponent().getClassName());
    }
}
