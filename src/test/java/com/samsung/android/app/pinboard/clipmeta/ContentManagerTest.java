/*
 * Robolectric tests of the clip store through ContentManager, MetaDataHelper, TagHelper and
 * CategoryHelper: inserting, loading, moving and deleting clips, which files deletion removes or
 * keeps, recovery of the default category, and favorites. Each test builds its clips in the
 * application's files directory and the content provider, then checks the results through the
 * helpers and provider queries.
 */
package com.samsung.android.app.pinboard.clipmeta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;

import com.samsung.android.app.pinboard.SmartClipUris;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ContentManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * createNewFile returns false for a file already on disk, so reusing a name that exists fails
     * the test.
     */
    private File newFile(String name) throws Exception {
        File file = new File(context.getFilesDir(), name);
        assertTrue(file.createNewFile());
        return file;
    }

    @Test
    public void readsWritesCopiesAndDeletesClips() throws Exception {
        // The default category is ensured first so that clips can use category 1.
        CategoryHelper.ensureDefaultCategory(context);
        ContentValues trips = new ContentValues();
        trips.put("name", "Trips");
        trips.put("priority", 1);
        int tripsId = (int) ContentUris.parseId(context.getContentResolver().insert(SmartClipUris.categoryUri, trips));

        ClipData2 clip = new ClipData2();
        clip.categoryId = 1;
        clip.type = "image";
        clip.cropImagePath = newFile("shot.png").getPath();
        int id = (int) ContentUris.parseId(ContentManager.insertCropItem(context, clip));
        File memo = newFile("memo.png");
        MetaDataHelper.insertMetaValue(context, id, "title", "Beach");
        MetaDataHelper.insertMetaValue(context, id, "file_path_drawing_memo", memo.getPath());
        TagHelper.addTag(context, "summer", id);

        // Loading maps the title meta to cropText1 and reports the drawing memo meta as
        // hasDrawingMemo 1.
        ClipData2 loaded = ContentManager.loadCropItem(context, id);
        assertEquals("Beach", loaded.cropText1);
        assertEquals(1, loaded.hasDrawingMemo);
        assertEquals("Beach", MetaDataHelper.getMetaValue(context, id, "title"));
        assertEquals(Collections.singletonList("summer"), TagHelper.getTagsForClips(context, new ArrayList<>(Collections.singletonList((long) id))));
        assertEquals("Trips", CategoryHelper.getCategoryName(context, tripsId));

        // After the move, the Trips category holds exactly one clip, and its text is still Beach.
        ContentManager.moveCropItem(context, id, tripsId);
        ArrayList<Integer> copies = ContentManager.getCropIdsByCategory(context, tripsId);
        assertEquals(1, copies.size());
        assertEquals("Beach", ContentManager.loadCropItem(context, copies.get(0)).cropText1);

        // Deleting removes the row, its meta and both files, yet the summer tag stays in the tag
        // list.
        assertTrue(ContentManager.deleteCropItem(context, id));
        assertNull(ContentManager.loadCropItem(context, id));
        assertNull(MetaDataHelper.getMetaValue(context, id, "title"));
        assertFalse(new File(clip.cropImagePath).exists());
        assertFalse(memo.exists());
        assertEquals(Collections.singletonList("summer"), TagHelper.getAllTags(context));
    }

    @Test
    public void deletingATextClipKeepsTheFileItsTextNames() throws Exception {
        File report = newFile("report.pdf");
        ClipData2 clip = new ClipData2();
        clip.categoryId = 1;
        clip.type = "text";
        int id = (int) ContentUris.parseId(ContentManager.insertCropItem(context, clip));
        // The plain_text value names a file, but deleting the clip must leave that file on disk.
        MetaDataHelper.insertMetaValue(context, id, "plain_text", report.getPath());

        assertTrue(ContentManager.deleteCropItem(context, id));
        assertNull(MetaDataHelper.getMetaValue(context, id, "plain_text"));
        assertTrue(report.exists());
    }

    @Test
    public void deletingAClipWithoutItsFilesKeepsItsImage() throws Exception {
        ClipData2 clip = new ClipData2();
        clip.categoryId = 1;
        clip.cropImagePath = newFile("kept.png").getPath();
        long id = ContentUris.parseId(ContentManager.insertCropItem(context, clip));

        // Passing false deletes the row but leaves the image file.
        assertTrue(ContentManager.deleteCropItemById(context, id, false));
        assertTrue(new File(clip.cropImagePath).exists());
    }

    @Test
    public void keepsAThumbnailAnotherClipStillUses() throws Exception {
        ClipData2 clip = new ClipData2();
        clip.categoryId = 1;
        clip.cropImagePath = newFile("shared.png").getPath();
        int first = (int) ContentUris.parseId(ContentManager.insertCropItem(context, clip));
        // Both clips share one image path; the file survives the first delete and goes with the
        // second.
        int second = (int) ContentUris.parseId(ContentManager.insertCropItem(context, clip));

        assertTrue(ContentManager.deleteCropItem(context, first));
        assertTrue(new File(clip.cropImagePath).exists());
        assertTrue(ContentManager.deleteCropItem(context, second));
        assertFalse(new File(clip.cropImagePath).exists());
    }

    @Test
    public void restoresTheDefaultCategoryAfterItWasDeleted() {
        context.getContentResolver().delete(SmartClipUris.categoryUri, "_id = 1", null);
        // With row 1 gone no category is left, and ensureDefaultCategory brings back id 1.
        assertTrue(CategoryHelper.getCategoriesExcluding(context, null).isEmpty());

        CategoryHelper.ensureDefaultCategory(context);
        assertEquals(1, CategoryHelper.getCategoriesExcluding(context, null).get(0).id);
    }

    @Test
    public void favoritesFollowTheFavoriteMeta() {
        ClipData2 clip = new ClipData2();
        clip.categoryId = 1;
        long id = ContentUris.parseId(ContentManager.insertCropItem(context, clip));
        // The clip id sits in the last of 501 slots and the others are 0, so hasFavoriteAny must
        // look through the whole array.
        long[] manyIds = new long[501];
        manyIds[500] = id;

        assertTrue(MetaDataHelper.setFavorites(context, new long[]{id}, true));
        assertTrue(MetaDataHelper.isFavorite(context, id));
        assertTrue(MetaDataHelper.hasFavoriteAny(context, manyIds));
        // The favorite list query counts one row while the clip is a favorite and none after it is
        // cleared.
        assertEquals(1, context.getContentResolver().query(SmartClipUris.favoriteContentsListUri, null, null, null, null).getCount());

        assertTrue(MetaDataHelper.setFavorites(context, new long[]{id}, false));
        assertFalse(MetaDataHelper.hasFavoriteAny(context, manyIds));
        assertEquals(0, context.getContentResolver().query(SmartClipUris.favoriteContentsListUri, null, null, null, null).getCount());
    }
}
