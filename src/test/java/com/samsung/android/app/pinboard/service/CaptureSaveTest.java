/*
 * Robolectric tests of how a capture handed over as a smart-clip repository becomes a stored image
 * clip. The repository is built from JSON and passed to SmartClipAdoptTranslucentActivity, which
 * asks for a category through an activity started for result. The test answers with category 1,
 * takes the ScrapSaveService intent the activity then starts and runs onHandleIntent
 * synchronously. Results are read back through the provider with ShareJobsTest's newestClip and
 * meta helpers. One test calls the service directly with several repositories, so that a failing
 * one can be seen not to stop the rest.
 */
package com.samsung.android.app.pinboard.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import com.samsung.android.app.pinboard.SmartClipUris;
import com.samsung.android.app.pinboard.ui.SmartClipAdoptTranslucentActivity;
import com.samsung.android.smartclip.SmartClipDataRepositoryImpl;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;

/** A capture handed over by a capture app as a smart-clip repository. */
@RunWith(RobolectricTestRunner.class)
public class CaptureSaveTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted before each test so the activity and the service can
        // read the capture files written to the external cache dir.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void captureHandedOverAsRepositoryIsSavedInChosenCategory() throws Exception {
        File capture = ShareJobsTest.writePng(new File(app.getExternalCacheDir(), "capture.png"));
        SmartClipDataRepositoryImpl repository = repository(capture.getPath(),
                tag("title", "Captured page"), tag("url", "http://127.0.0.1/page.html"));
        Intent handOver = new Intent().putExtra("repository", repository).putExtra("caller", "capture");

        SmartClipAdoptTranslucentActivity activity = Robolectric.buildActivity(SmartClipAdoptTranslucentActivity.class, handOver).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        Intent select = shadow.getNextStartedActivityForResult().intent;
        // This result stands for the category picker's answer: the key category_id holds the
        // chosen category, which the activity turns into the start of the save service.
        shadow.receiveResult(select, Activity.RESULT_OK, new Intent().putExtra("category_id", 1));

        Intent save = shadowOf(app).getNextStartedService();
        assertEquals(ScrapSaveService.class.getName(), save.getComponent().getClassName());
        // The service is created and onHandleIntent is called directly, so the save has finished
        // before the asserts below.
        Robolectric.buildService(ScrapSaveService.class, save).create().get().onHandleIntent(save);

        int[] clip = ShareJobsTest.newestClip("image");
        assertNotNull(clip);
        // clip[1] is the clip's category_id, which must equal the 1 chosen above.
        assertEquals(1, clip[1]);
        assertEquals("Captured page", ShareJobsTest.meta(clip[0], "title"));
        try (Cursor c = app.getContentResolver().query(SmartClipUris.clipDataUri, new String[]{"crop_image_path", "crop_shape"},
                "_id = ?", new String[]{String.valueOf(clip[0])}, null)) {
            c.moveToFirst();
            // The stored image path must differ from the capture path and still exist, so the save
            // keeps its own copy of the image. crop_shape 1 matches captured_image_style 1 in the
            // repository.
            assertNotEquals(capture.getPath(), c.getString(0));
            assertTrue(new File(c.getString(0)).exists());
            assertEquals(1, c.getInt(1));
        }
        // The gateway's result; the save's own widget refresh (CHANGE_DB_NOTI) comes after it.
        Intent result = null;
        // The loop keeps the last gateway result broadcast in the order they were sent. action 1
        // is the value the test expects from a successful save.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.samsung.android.app.pinboard.SCRAP_GATEWAY_RESULT".equals(sent.getAction())) {
                result = sent;
            }
        }
        assertNotNull(result);
        assertEquals(1, result.getIntExtra("action", 0));
    }

    @Test
    public void captureWhoseImageIsGoneDoesNotStopTheOthers() throws Exception {
        File capture = ShareJobsTest.writePng(new File(app.getExternalCacheDir(), "kept.png"));
        ArrayList<SmartClipDataRepositoryImpl> repositories = new ArrayList<>();
        // gone.png is never written, so this first repository points at an image file that does
        // not exist. It comes first so the second repository is handled only if the loop goes on
        // past the failure.
        repositories.add(repository(new File(app.getExternalCacheDir(), "gone.png").getPath(), tag("title", "Gone page")));
        repositories.add(repository(capture.getPath(), tag("title", "Kept page")));
        // Here the service is started directly, with the list under repositories and the category
        // under categoryId; these keys differ from the activity's category_id.
        Intent save = new Intent(app, ScrapSaveService.class)
                .putParcelableArrayListExtra("repositories", repositories).putExtra("categoryId", 1);

        Robolectric.buildService(ScrapSaveService.class, save).create().get().onHandleIntent(save);

        try (Cursor c = app.getContentResolver().query(SmartClipUris.metaUri, new String[]{"clipdata_id"},
                "meta_key = 'title' AND meta_value = ?", new String[]{"Kept page"}, null)) {
            // Only the second capture is checked: its title meta row must exist.
            assertTrue(c.moveToFirst());
        }
    }

    /** A captured image handed over with the given meta tags. */
    private static SmartClipDataRepositoryImpl repository(String imagePath, JSONObject... tags) throws Exception {
        // Builds the JSON the repository parser reads: the image content type, the capture path,
        // style 1 and meta_tags as an array of {type, value} objects made by tag.
        return SmartClipDataRepositoryImpl.createRepositoryFromString(new JSONObject()
                .put("content_type", "image").put("captured_image_path", imagePath)
                .put("captured_image_style", 1).put("meta_tags", new JSONArray(tags)).toString());
    }

    private static JSONObject tag(String type, String value) throws Exception {
        return new JSONObject().put("type", type).put("value", value);
    }

    @Test
    public void pageTextOfACaptureKeepsTheWordsBetweenTags() throws Exception {
        File capture = ShareJobsTest.writePng(new File(app.getExternalCacheDir(), "page.png"));
        // The html tag mixes block and inline tags, so plain_text must keep every word, including
        // Tomato and soup from separate dt and dd elements.
        SmartClipDataRepositoryImpl repository = repository(capture.getPath(), tag("title", "Menu"),
                tag("html", "<dl><dt>Tomato</dt><dd>soup</dd></dl><i>hot</i> fresh <u>salt</u>"));
        Intent handOver = new Intent().putExtra("repository", repository).putExtra("caller", "capture");

        SmartClipAdoptTranslucentActivity activity = Robolectric.buildActivity(SmartClipAdoptTranslucentActivity.class, handOver).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("category_id", 1));
        Intent save = shadowOf(app).getNextStartedService();
        Robolectric.buildService(ScrapSaveService.class, save).create().get().onHandleIntent(save);

        int[] clip = ShareJobsTest.newestClip("image");
        // Whitespace is trimmed and collapsed before comparing, so the assertion holds however
        // many spaces or line breaks the html conversion puts at tag boundaries. For example,
        // Tomato, a line break, then soup and two spaces before hot, becomes Tomato soup hot.
        assertEquals("Tomato soup hot fresh salt", ShareJobsTest.meta(clip[0], "plain_text").trim().replaceAll("\\s+", " "));
    }
}
