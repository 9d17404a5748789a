/*
 * Runs the trailer activity against the SmartClip content provider. Each test parses a repository
 * from a JSON string, passes it in the launch intent under "repository", presses Done and reads
 * the newest clipdata row back. The first test also inserts a category and writes a PNG capture
 * before launch, adds a tag through the tag popup, and follows the cliptag link table to the
 * stored tag. The second sends a text card that carries no captured image path.
 */
package com.samsung.android.app.pinboard.ui.scraptrailer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.smartclip.SmartClipDataRepositoryImpl;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The trailer card the capture app opens: the capture is saved in the chosen category with the tags added on the card. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScrapTrailerActivityTest {
    /**
     * Provider root; table names such as category, clipdata and tag are appended to it.
     */
    private static final String PROVIDER = "content://com.samsung.android.SmartClip/";

    @Test
    public void captureIsSavedWithChosenCategoryAndTag() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The returned row URI ends in the new category's id, which the saved clip's category_id
        // is compared with later.
        Uri category = app.getContentResolver().insert(Uri.parse(PROVIDER + "category"), values("name", "Recipes", "priority", 100));
        File capture = new File(app.getExternalCacheDir(), "trailer.png");
        // A blank 40 by 30 bitmap written as PNG gives the repository a real file at
        // captured_image_path; the quality argument has no effect for PNG.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(capture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The repository carries the content type, the capture path and style, and a title meta
        // tag. The JSON is built first and then passed to the factory as a string.
        SmartClipDataRepositoryImpl repository = SmartClipDataRepositoryImpl.createRepositoryFromString(new JSONObject()
                .put("content_type", "image").put("captured_image_path", capture.getPath()).put("captured_image_style", 1)
                .put("meta_tags", new JSONArray().put(new JSONObject().put("type", "title").put("value", "Soup"))).toString());

        ScrapTrailerActivity activity = Robolectric.buildActivity(ScrapTrailerActivity.class,
                new Intent().putExtra("repository", repository)).setup().get();
        ((Spinner) activity.findViewById(R.id.spin_category)).setSelection(1);
        activity.findViewById(R.id.popup_btn_add_tag).performClick();
        ViewGroup tagPopup = activity.findViewById(R.id.add_tag_popup_view);
        // The popup is laid out only once the looper runs, so the width check below waits for this
        // idle.
        shadowOf(Looper.getMainLooper()).idle();
        // The tag field must take up more than half of the popup's width.
        assertTrue(tagPopup.findViewById(R.id.popup_add_tag_edit_text).getWidth() > tagPopup.getWidth() / 2);
        ((EditText) tagPopup.findViewById(R.id.popup_add_tag_edit_text)).setText("dinner");
        // The tag is added and the popup closed before the card's own Done is pressed, so "dinner"
        // is already among the card's tags when the clip is saved.
        tagPopup.findViewById(R.id.btn_tag_add).performClick();
        tagPopup.findViewById(R.id.btn_done).performClick();
        activity.findViewById(R.id.btn_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        // Sorting by _id descending puts the row just written first, assuming ids grow with each
        // insert.
        try (Cursor clip = app.getContentResolver().query(Uri.parse(PROVIDER + "clipdata"), new String[]{"_id", "category_id"},
                null, null, "_id DESC")) {
            assertTrue(clip.moveToFirst());
            assertEquals(Long.parseLong(category.getLastPathSegment()), clip.getLong(1));
            // The subquery follows cliptag from the clip's id to tag ids, so only tags linked to
            // this clip are read.
            try (Cursor tag = app.getContentResolver().query(Uri.parse(PROVIDER + "tag"), new String[]{"tag_value"},
                    "_id IN (SELECT tag_id FROM cliptag WHERE clipdata_id = ?)", new String[]{clip.getString(0)}, null)) {
                assertTrue(tag.moveToFirst());
                assertEquals("dinner", tag.getString(0));
            }
        }
    }

    @Test
    public void textCardWithoutCapturedImageIsSaved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SmartClipDataRepositoryImpl repository = SmartClipDataRepositoryImpl.createRepositoryFromString(new JSONObject()
                .put("content_type", "text").put("meta_tags", new JSONArray()
                        .put(new JSONObject().put("type", "title").put("value", "Quote"))
                        .put(new JSONObject().put("type", "plain_text").put("value", "Soup is good food"))).toString());

        ScrapTrailerActivity activity = Robolectric.buildActivity(ScrapTrailerActivity.class,
                new Intent().putExtra("repository", repository)).setup().get();
        activity.findViewById(R.id.btn_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        try (Cursor clip = app.getContentResolver().query(Uri.parse(PROVIDER + "clipdata"), new String[]{"type"},
                null, null, "_id DESC")) {
            assertTrue(clip.moveToFirst());
            assertEquals("text", clip.getString(0));
        }
    }

    /**
     * Builds a row with one string column and one integer column, as the category insert needs.
     */
    private static ContentValues values(String key, String value, String key2, int value2) {
        ContentValues values = new ContentValues();
        values.put(key, value);
        values.put(key2, value2);
        return values;
    }
}
