/*
 * Tests the detail view screen end to end under Robolectric with native graphics. Each test seeds
 * clip rows and meta rows through the content provider with insertClip, opens the screen with
 * open, and then works its views, action bar buttons, menus, dialogs and touch events. Results are
 * checked in the provider or in the views. insertClip, metaValue and open are also used by the
 * other detail view tests. The highlight tests share dragOverFirstWords and highlightFirstWords,
 * which turn highlight mode on and stroke the first text line, and drawFrame, which draws the
 * window as a device would after a change.
 */
package com.samsung.android.app.pinboard.ui.detailview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.clipmeta.TagHelper;
import com.samsung.android.app.pinboard.customview.annotationview.Annotation;
import com.samsung.android.app.pinboard.customview.annotationview.AnnotationTextView;
import com.samsung.android.app.pinboard.ui.detailview.tag.TagSelectedActivity;
import com.samsung.android.app.pinboard.ui.highlight.HighlightMemoPopup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailViewActivityTest {
    /**
     * Clip table. The id of an inserted row is read from the last path segment of the URI that
     * insert returns.
     */
    public static final Uri CLIPS = Uri.parse("content://com.samsung.android.SmartClip/clipdata");
    /**
     * Key/value table; each row is tied to a clip through clipdata_id.
     */
    static final Uri META = Uri.parse("content://com.samsung.android.SmartClip/meta");

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Inserts a clip row and its meta rows (key, value pairs) through the provider. */
    public static long insertClip(Context context, String type, String imagePath, String... meta) {
        ContentValues values = new ContentValues();
        values.put("category_id", 1);
        values.put("type", type);
        values.put("crop_time", System.currentTimeMillis());
        values.put("crop_image_path", imagePath);
        // The provider answers an insert with the new row's URI, whose last segment is parsed as
        // the clip id.
        long id = Long.parseLong(context.getContentResolver().insert(CLIPS, values).getLastPathSegment());
        // meta is read in pairs, meta[i] as key and meta[i + 1] as value, so it must have an even
        // length. An odd length throws ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < meta.length; i += 2) {
            ContentValues row = new ContentValues();
            row.put("clipdata_id", id);
            row.put("meta_key", meta[i]);
            row.put("meta_value", meta[i + 1]);
            context.getContentResolver().insert(META, row);
        }
        return id;
    }

    /**
     * Fills a 64x48 ARGB bitmap with one color and saves it as a PNG in the app's files directory,
     * overwriting any file of the same name. Returns the absolute path.
     */
    public static String writeImage(Context context, String name, int color) throws Exception {
        File file = new File(context.getFilesDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getPath();
    }

    /**
     * Returns the first matching row's value, or null when the clip has no row for the key. No
     * sort order is given, so duplicate keys give no fixed pick.
     */
    public static String metaValue(Context context, long id, String key) {
        Cursor c = context.getContentResolver().query(META, new String[] {"meta_value"},
                "clipdata_id = ? AND meta_key = ?", new String[] {String.valueOf(id), key}, null);
        String value = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return value;
    }

    /**
     * A null action opens the clip for viewing; the edit and delete action strings open those
     * modes. setup runs the activity to resumed. The 400 ms idle then lets work posted with a
     * delay during start-up run before the test reads views.
     */
    public static DetailViewActivity open(Context context, long id, String action) {
        Intent intent = DetailViewActivity.newIntentForClip(context, id);
        intent.setAction(action);
        DetailViewActivity activity = Robolectric.buildActivity(DetailViewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return activity;
    }

    private static String textOf(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsEachClipTypeWithTitleMemoAndTags() throws Exception {
        String image = writeImage(context, "crop.png", 0xff336699);
        String[] types = {"text", "web", "image", "video", "music", "youtube"};
        for (String type : types) {
            // Text clips get no image path; all other types share the one crop image. Every type
            // gets the same meta keys, with its type name in the title, memo and body.
            long id = insertClip(context, type, "text".equals(type) ? null : image,
                    "title", "Title " + type, "user_memo", "Memo " + type, "plain_text", "Body " + type,
                    "url", "https://www.youtube.com/watch?v=abcdefghijk");
            TagHelper.addTag(context, "tag-" + type, id);

            DetailViewActivity activity = open(context, id, null);
            DetailViewLayout page = activity.currentPage();
            assertNotNull(type, page);
            assertEquals(type, "Title " + type, textOf(page, R.id.detailview_title_textview));
            assertEquals(type, "Memo " + type, textOf(page, R.id.detailview_usertext_textview));
            View tagList = page.findViewById(R.id.detailview_tag_view_list);
            assertEquals(type, "tag-" + type, textOf(tagList, R.id.tag_item_text_view));
            // A positive width shows the tag item was laid out, not just added.
            assertTrue(type, tagList.findViewById(R.id.tag_item_text_view).getWidth() > 0);
        }
    }

    @Test
    public void imageMenuOffersNoCopyWhenTheDeviceHasNoClipboardService() throws Exception {
        long id = insertClip(context, "image", writeImage(context, "photo.png", 0xff336699), "title", "Photo");
        // Stores the crop size on the clip row to match the 64x48 file written above.
        ContentValues size = new ContentValues();
        size.put("crop_image_width", 64);
        size.put("crop_image_height", 48);
        context.getContentResolver().update(CLIPS, size, "_id = ?", new String[] {String.valueOf(id)});
        DetailViewActivity activity = open(context, id, null);
        activity.currentPage().findViewById(R.id.crop_image).performLongClick();
        CharSequence[] items = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
        // After a long click on the image, the list dialog must hold exactly share and then save,
        // with no copy item.
        assertEquals(Arrays.asList(context.getString(R.string.menu_share), context.getString(R.string.menu_save)),
                Arrays.asList(items));
    }

    @Test
    public void aClipWithADrawingMemoOpenedOverAnotherIsShown() {
        long plain = insertClip(context, "text", null, "title", "Plain", "plain_text", "Body");
        long drawn = insertClip(context, "text", null, "title", "Drawn", "plain_text", "Body");
        ContentValues memo = new ContentValues();
        // Only the second clip gets the drawing memo flag.
        memo.put("has_drawing_memo", 1);
        context.getContentResolver().update(CLIPS, memo, "_id = ?", new String[] {String.valueOf(drawn)});

        ActivityController<DetailViewActivity> controller = Robolectric.buildActivity(
                DetailViewActivity.class, DetailViewActivity.newIntentForClip(context, plain)).setup();
        // Pausing, delivering a new intent for the second clip and resuming mimics opening a clip
        // over one already shown. The activity must stay open and show the new clip's title.
        controller.pause().newIntent(DetailViewActivity.newIntentForClip(context, drawn)).resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        DetailViewActivity activity = controller.get();
        assertFalse(activity.isFinishing());
        assertEquals("Drawn", textOf(activity.currentPage(), R.id.detailview_title_textview));
    }

    @Test
    public void editSavesTitleAndMemoAndCancelKeepsThem() {
        long id = insertClip(context, "text", null, "title", "Old title", "user_memo", "Old memo",
                "plain_text", "Body");
        DetailViewActivity activity = open(context, id, "intent.action.ACTION_CLIP_EDIT");
        DetailViewLayout page = activity.currentPage();
        ((TextView) page.findViewById(R.id.detailview_edit_title_edittext)).setText("New title");
        ((TextView) page.findViewById(R.id.detailview_edit_usertext_edittext)).setText("New memo");
        // The positive action bar button saves the edit fields. Idling runs posted work before the
        // provider is read.
        activity.getActionBar().getCustomView().findViewById(R.id.actionbar_topmenu_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("New title", metaValue(context, id, "title"));
        assertEquals("New memo", metaValue(context, id, "user_memo"));

        // Reopens in edit mode, changes only the title, then cancels. The stored title and the
        // shown title must both stay "New title".
        activity = open(context, id, "intent.action.ACTION_CLIP_EDIT");
        page = activity.currentPage();
        ((TextView) page.findViewById(R.id.detailview_edit_title_edittext)).setText("Dropped");
        activity.getActionBar().getCustomView().findViewById(R.id.actionbar_topmenu_negative).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("New title", metaValue(context, id, "title"));
        assertEquals("New title", textOf(activity.currentPage(), R.id.detailview_title_textview));
    }

    @Test
    public void deleteActionRemovesTheClip() {
        long id = insertClip(context, "text", null, "title", "Doomed", "plain_text", "Body");
        // The delete action shows a confirmation dialog straight away; confirming removes the row
        // and finishes the activity.
        DetailViewActivity activity = open(context, id, "intent.action.ACTION_CLIP_DELETE");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Cursor c = context.getContentResolver().query(CLIPS, null, "_id = ?",
                new String[] {String.valueOf(id)}, null);
        assertEquals(0, c.getCount());
        c.close();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tagsAreAddedAndRemovedUpToTheLimit() {
        long other = insertClip(context, "text", null, "plain_text", "Other");
        // Gives another clip twelve tags, t0 to t11, so the picker lists twelve existing names.
        for (int i = 0; i < 12; i++) {
            TagHelper.addTag(context, "t" + i, other);
        }
        long id = insertClip(context, "text", null, "title", "Tagged", "plain_text", "Body");
        TagHelper.addTag(context, "t0", id);
        TagHelper.addTag(context, "t1", id);
        DetailViewActivity activity = open(context, id, "intent.action.ACTION_CLIP_EDIT");
        activity.currentPage().findViewById(R.id.tag_input_add_button_layout).performClick();
        // The add button starts the picker for a result. The captured intent is used to build the
        // picker separately.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;

        TagSelectedActivity picker = Robolectric.buildActivity(TagSelectedActivity.class, pick).setup().get();
        ListView list = picker.findViewById(R.id.tag_select_listview);
        // The first pass clicks t1, which starts selected, to drop it. The second pass clicks
        // every tag other than t0 and t1. Keeping t0 and adding t2 to t11 would make eleven, but
        // ten are expected, so the picker must refuse clicks past its limit.
        for (String pass : new String[] {"t1", "others"}) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // Calling getView with a null convert view inflates a fresh row to read its name
                // from.
                String name = textOf(list.getAdapter().getView(i, null, list), R.id.tag_value);
                if (name.equals(pass) || ("others".equals(pass) && !name.equals("t0") && !name.equals("t1"))) {
                    list.performItemClick(null, i, i);
                }
            }
        }
        shadowOf(picker).clickMenuItem(R.id.menu_done);
        // menu_done puts the selection into the result intent under selected_tag_list.
        ArrayList<String> chosen = shadowOf(picker).getResultIntent().getStringArrayListExtra("selected_tag_list");
        assertEquals(10, chosen.size());
        assertFalse(chosen.contains("t1"));

        // Hands the picker's result back to the detail activity as the answer to the captured
        // request, then saves.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        activity.getActionBar().getCustomView().findViewById(R.id.actionbar_topmenu_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<Long> ids = new ArrayList<>();
        ids.add(id);
        ArrayList<String> saved = TagHelper.getTagsForClips(context, ids);
        assertEquals(10, saved.size());
        assertTrue(saved.contains("t0"));
        assertFalse(saved.contains("t1"));
    }

    @Test
    public void theTagPickerStartedWithoutClipsClosesWithoutCrashing() {
        Intent intent = new Intent(context, TagSelectedActivity.class);
        // Only create runs. With no clip data in the intent, the picker must finish during create
        // without throwing.
        TagSelectedActivity picker = Robolectric.buildActivity(TagSelectedActivity.class, intent).create().get();
        assertTrue(picker.isFinishing());
    }

    @Test
    public void removingAnEarlierTagKeepsTheListTallEnoughForTheTagThatSlides() {
        long id = insertClip(context, "text", null, "title", "Tagged", "plain_text", "Body");
        TagHelper.addTag(context, "first", id);
        TagHelper.addTag(context, "second", id);
        DetailViewActivity activity = open(context, id, "intent.action.ACTION_CLIP_EDIT");
        ViewGroup tags = activity.currentPage().findViewById(R.id.detailview_tag_edit_list);
        // Clicking the first tag in edit mode removes it. The list's set height must then equal
        // the bottom of the child at index 1, the tag that slides, so that it is not cut off.
        tags.getChildAt(0).performClick();
        View sliding = tags.getChildAt(1);
        assertTrue(sliding.getBottom() > 0);
        assertEquals(sliding.getBottom(), tags.getLayoutParams().height);
    }

    /**
     * Single-pointer event with meta state 0 and the same down and event time. Used for both drags
     * and taps.
     */
    private static void drag(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void highlightWithNoteIsStoredAndShownAgain() {
        long id = insertClip(context, "text", null, "title", "Notes", "plain_text", "Highlight this text for a note");
        DetailViewActivity activity = open(context, id, null);
        AnnotationTextView text = dragOverFirstWords(activity);
        ArrayList<Annotation> made = text.getAnnotations();
        assertEquals(1, made.size());
        // Attaches the note through the text view's save callback instead of through its dialog.
        text.onMemoSaved(made.get(0), "My note");
        // Finishing highlight mode stores the annotations; reopening the clip must load them back
        // with the note.
        shadowOf(activity).clickMenuItem(R.id.menu_highlight_done);
        shadowOf(Looper.getMainLooper()).idle();

        activity = open(context, id, null);
        text = activity.currentPage().findViewById(R.id.detailview_plaintext_textview);
        ArrayList<Annotation> shown = text.getAnnotations();
        assertEquals(1, shown.size());
        assertEquals("My note", shown.get(0).memo);
        assertTrue(shown.get(0).end > shown.get(0).start);
    }

    /** Draws the window once, as a device does after a change. */
    private static void drawFrame(Activity activity) {
        View window = activity.getWindow().getDecorView();
        // Draws the decor view into an off-screen bitmap the size of the window. This needs a
        // laid-out window, since createBitmap rejects a zero width or height.
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Turns highlight mode on and drags a finger over the first words of a text clip. */
    private static AnnotationTextView dragOverFirstWords(DetailViewActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.menu_highlight_mode_on);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        AnnotationTextView text = activity.currentPage().findViewById(R.id.detailview_plaintext_textview);
        // y sits 2 px above the first line's baseline, inside its glyphs. The drag runs from 1 px
        // to 120 px right of the left content edge along that line, giving one annotation.
        float y = text.getTotalPaddingTop() + text.getLayout().getLineBaseline(0) - 2;
        float x = text.getTotalPaddingLeft();
        drag(text, MotionEvent.ACTION_DOWN, x + 1, y);
        drag(text, MotionEvent.ACTION_MOVE, x + 60, y);
        drag(text, MotionEvent.ACTION_MOVE, x + 120, y);
        drag(text, MotionEvent.ACTION_UP, x + 120, y);
        return text;
    }

    /** Highlights the first words of a text clip in highlight mode; the mode stays on. */
    private static AnnotationTextView highlightFirstWords(DetailViewActivity activity) {
        AnnotationTextView text = dragOverFirstWords(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // Idles, then draws one frame, so that the highlight is laid out and painted before the
        // caller taps or erases.
        drawFrame(activity);
        return text;
    }

    @Test
    public void tappingTheFirstLetterOfAHighlightShowsItsNote() {
        long id = insertClip(context, "text", null, "title", "Notes", "plain_text", "Highlight this text for a note");
        DetailViewActivity activity = open(context, id, null);
        AnnotationTextView text = highlightFirstWords(activity);
        text.onMemoSaved(text.getAnnotations().get(0), "My note");
        shadowOf(activity).clickMenuItem(R.id.menu_highlight_done);
        shadowOf(Looper.getMainLooper()).idle();

        activity = open(context, id, null);
        text = activity.currentPage().findViewById(R.id.detailview_plaintext_textview);
        drawFrame(activity);
        // Taps 1 px in from the left content edge on the first line, which is the first letter of
        // the highlight. The dialog shown must be the highlight memo popup with the saved note.
        float y = text.getTotalPaddingTop() + text.getLayout().getLineBaseline(0) - 2;
        drag(text, MotionEvent.ACTION_DOWN, text.getTotalPaddingLeft() + 1, y);
        drag(text, MotionEvent.ACTION_UP, text.getTotalPaddingLeft() + 1, y);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof HighlightMemoPopup);
        assertTrue(popup.isShowing());
        assertEquals("My note", textOf(popup.getWindow().getDecorView(), R.id.memo_text));
    }

    @Test
    public void scrollingOverAHighlightWithTheEraserKeepsIt() {
        long id = insertClip(context, "text", null, "title", "Notes", "plain_text", "Highlight this text for a note");
        DetailViewActivity activity = open(context, id, null);
        AnnotationTextView text = highlightFirstWords(activity);
        assertEquals(1, text.getAnnotations().size());
        // The eraser button in the custom action bar switches the stroke tool to erasing.
        activity.getActionBar().getCustomView().findViewById(R.id.button_eraser).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        float y = text.getTotalPaddingTop() + text.getLayout().getLineBaseline(0) - 2;
        // 30 px in lies inside the highlight, which spans about 1 to 120 px.
        float x = text.getTotalPaddingLeft() + 30;
        drag(text, MotionEvent.ACTION_DOWN, x, y);
        // Moving 80 px down and back is a scroll, not a tap, so the highlight must survive it.
        drag(text, MotionEvent.ACTION_MOVE, x, y + 80);
        drag(text, MotionEvent.ACTION_MOVE, x, y);
        drag(text, MotionEvent.ACTION_UP, x, y);
        assertEquals(1, text.getAnnotations().size());

        // A plain tap with the eraser still erases it.
        drag(text, MotionEvent.ACTION_DOWN, x, y);
        drag(text, MotionEvent.ACTION_UP, x, y);
        assertEquals(0, text.getAnnotations().size());
    }
}
