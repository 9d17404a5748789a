package com.samsung.android.app.pinboard.ui.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.android.app.pinboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchActivityTest {
    @Test
    public void typedTextFindsTheClipsIsKeptInTheHistoryAndATypeTagNarrowsIt() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Context context = RuntimeEnvironment.getApplication();
        ContentValues values = new ContentValues();
        values.put("category_id", 1);
        values.put("type", "text");
        values.put("crop_text1", "beach trip");
        context.getContentResolver().insert(Uri.parse("content://com.samsung.android.SmartClip/clipdata"), values);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, SearchActivity.newIntent(context)).setup().get();
        activity.searchView.setQuery("beach", true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, activity.resultLayout.getVisibility());
        assertEquals(1, activity.resultCursor.getCount());
        assertEquals(1, activity.historyAdapter.getCount());

        activity.findViewById(R.id.search_toggle_type).performClick();
        TextView image = findTag(activity.toggleTagContainer, activity.getString(R.string.pop_up_radiobutton_image));
        image.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, activity.getSelectedTagCount());
        assertEquals(View.VISIBLE, activity.noResultLayout.getVisibility());
    }

    private static TextView findTag(ViewGroup group, String name) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && name.equals(((TextView) child).getText().toString())) {
                return (TextView) child;
            }
            if (child instanceof ViewGroup && findTag((ViewGroup) child, name) != null) {
                return findTag((ViewGroup) child, name);
            }
        }
        return null;
    }
}
