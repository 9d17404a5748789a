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

    private File newFile(String name) throws Exception {
        File file = new File(context.getFilesDir(), name);
        assertTrue(file.createNewFile());
        return file;
    }

    @Test
    public void readsWritesCopiesAndDeletesClips() throws Exception {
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

        ClipData2 loaded = ContentManager.loadCropItem(context, id);
        assertEquals("Beach", loaded.cropText1);
        assertEquals(1, loaded.hasDrawingMemo);
        assertEquals("Beach", MetaDataHelper.getMetaValue(context, id, "title"));
        assertEquals(Collections.singletonList("summer"), TagHelper.getTagsForClips(context, new ArrayList<>(Collections.singletonList((long) id))));
        assertEquals("Trips", CategoryHelper.getCategoryName(context, tripsId));

        ContentManager.moveCropItem(context, id, tripsId);
        ArrayList<Integer> copies = ContentManager.getCropIdsByCategory(context, tripsId);
        assertEquals(1, copies.size());
        assertEquals("Beach", ContentManager.loadCropItem(context, copies.get(0)).cropText1);

        assertTrue(ContentManager.deleteCropItem(context, id));
        assertNull(ContentManager.loadCropItem(context, id));
        assertNull(MetaDataHelper.getMetaValue(context, id, "title"));
        assertFalse(new File(clip.cropImagePath).exists());
        assertFalse(memo.exists());
        assertEquals(Collections.singletonList("summer"), TagHelper.getAllTags(context));
    }
}
