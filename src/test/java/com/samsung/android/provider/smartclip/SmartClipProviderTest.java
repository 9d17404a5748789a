/*
 * Tests the SmartClip content provider end to end through the application's ContentResolver, using
 * SmartClipUris and a raw search URI. Small helpers insert rows and read counts or single strings
 * back, so each test builds its own clips, metas, tags, categories and locations. The tests cover
 * how meta changes show up on clip rows, how deletes cascade or become soft deletes, which files
 * the provider serves read-only, how search text and URI parameters filter clips, how groups
 * collapse in the grouped list, which URIs are notified for location tagging, and the upgrade of a
 * version 7 database to 13.
 */
package com.samsung.android.provider.smartclip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;

import com.samsung.android.app.pinboard.SmartClipUris;
import com.samsung.android.app.pinboard.export.SccExporter;
import com.samsung.android.app.pinboard.ui.ShareHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SmartClipProviderTest {
    /**
     * Each test gets its own resolver from the Robolectric application, and the rows a test adds
     * are gone by the next test.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Adds a text clip to category 1, which exists from the start (see the "My scraps" check), and
     * returns the id parsed from the URI that insert hands back. A null syncKey marks a clip that
     * was never synced: deleting it removes the row, while a clip with a key is only marked
     * deleted (compare the two delete tests).
     */
    private long insertClip(String syncKey) {
        ContentValues clip = new ContentValues();
        clip.put("category_id", 1);
        clip.put("type", "text");
        clip.put("syncKey", syncKey);
        return ContentUris.parseId(resolver.insert(SmartClipUris.clipDataUri, clip));
    }

    /**
     * Both values are stored as strings through String.valueOf, so a clip id of 5 goes in as "5".
     * When key1 and key2 are the same, the second put overwrites the first, leaving one column.
     */
    private long insert(Uri uri, String key1, Object value1, String key2, Object value2) {
        ContentValues values = new ContentValues();
        values.put(key1, String.valueOf(value1));
        values.put(key2, String.valueOf(value2));
        return ContentUris.parseId(resolver.insert(uri, values));
    }

    /**
     * Queries with no projection or sort and returns only the row count; try-with-resources closes
     * the cursor even if the query fails.
     */
    private int count(Uri uri, String selection) {
        try (Cursor c = resolver.query(uri, null, selection, null, null)) {
            return c.getCount();
        }
    }

    /**
     * Gives the first row's value of the one projected column, or null when no row matches.
     */
    private String string(Uri uri, String column, String selection) {
        try (Cursor c = resolver.query(uri, new String[]{column}, selection, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void clipsCategoriesMetasAndTagsGoThroughTheUris() {
        // The provider reports version "13", which matches the database version the upgrade test
        // expects.
        assertEquals("13", string(SmartClipUris.providerInfoUri, "version", null));
        assertEquals("My scraps", string(SmartClipUris.categoryUri, "name", "_id = 1"));

        long clipId = insertClip(null);
        insert(SmartClipUris.metaUri, "clipdata_id", clipId, "meta_key", "title");
        // The meta is inserted with only its key and gets its value through a second call, an
        // update selected by clip id.
        resolver.update(SmartClipUris.metaUri, values("meta_value", "Hello"), "clipdata_id = " + clipId, null);
        // tag_value is given twice, so the row carries the single value "news".
        long tagId = insert(SmartClipUris.tagUri, "tag_value", "news", "tag_value", "news");
        insert(SmartClipUris.clipTagUri, "clipdata_id", clipId, "tag_id", tagId);
        // The title meta's value shows up in the clip's own crop_text1 column, so updating a meta
        // also changes the clip row.
        assertEquals("Hello", string(SmartClipUris.clipDataUri, "crop_text1", "_id = " + clipId));
        assertEquals(1, count(SmartClipUris.clipTagUri, "clipdata_id = " + clipId));

        // Deleting by an id URI reports one row removed.
        assertEquals(1, resolver.delete(ContentUris.withAppendedId(SmartClipUris.clipDataUri, clipId), null, null));
        // The caller_is_syncadapter=true parameter gives the sync adapter's view, which still
        // lists soft-deleted clips (see the deleted flag read later). A count of 0 there shows
        // that this clip, which has no syncKey, was removed outright.
        Uri syncView = SmartClipUris.clipDataUri.buildUpon().appendQueryParameter("caller_is_syncadapter", "true").build();
        assertEquals(0, count(syncView, "_id = " + clipId));
        // The clip's cliptag links and the tag that only this clip used are removed along with it.
        assertEquals(0, count(SmartClipUris.clipTagUri, "clipdata_id = " + clipId));
        assertEquals(0, count(SmartClipUris.tagUri, "_id = " + tagId));
    }

    private static ContentValues values(String key, String value) {
        ContentValues values = new ContentValues();
        values.put(key, value);
        return values;
    }

    /**
     * Writes three bytes, creating any missing parent folders first, so the read checks below can
     * expect exactly 3.
     */
    private static File write(String path) throws Exception {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        return file;
    }

    @Test
    public void servesAClipsFilesReadOnly() throws Exception {
        File image = write(RuntimeEnvironment.getApplication().getFilesDir() + "/clip.png");
        ContentValues clip = new ContentValues();
        clip.put("category_id", 1);
        // The thumbnail URI for this clip should serve the file named in crop_image_path.
        clip.put("crop_image_path", image.getPath());
        long clipId = ContentUris.parseId(resolver.insert(SmartClipUris.clipDataUri, clip));
        // A file_path_image meta names the same file, which the metafile URI serves by meta id
        // rather than clip id.
        long metaId = insert(SmartClipUris.metaUri, "clipdata_id", clipId, "meta_key", "file_path_image");
        resolver.update(ContentUris.withAppendedId(SmartClipUris.metaUri, metaId), values("meta_value", image.getPath()), null, null);
        // The highlight file, the SCC export (the export temp folder, then the clip id, then
        // clip.scc) and the drawing memo sit at the paths the provider serves them from.
        write(ShareHelper.getHighlightPath(RuntimeEnvironment.getApplication(), clipId));
        write(SccExporter.exportTempDir + clipId + "/clip.scc");
        write(ShareHelper.shareDrawingCacheDir + "drawing_memo.jpg");

        for (Uri uri : new Uri[]{ContentUris.withAppendedId(SmartClipUris.thumbnailUri, clipId),
                ContentUris.withAppendedId(SmartClipUris.metafileUri, metaId),
                ContentUris.withAppendedId(SmartClipUris.highlightUri, clipId),
                ContentUris.withAppendedId(SmartClipUris.sccUri, clipId), SmartClipUris.drawingMemoUri}) {
            try (InputStream in = resolver.openInputStream(uri)) {
                // Reading into an 8-byte buffer returns 3 only if the URI reached one of the
                // 3-byte files, and the URI string in the message names whichever URI failed.
                assertEquals(uri.toString(), 3, in.read(new byte[8]));
            }
        }
        assertEquals("application/vnd.samsung.scc.pinall", resolver.getType(ContentUris.withAppendedId(SmartClipUris.sccUri, clipId)));
        // Opening for writing gives null, so these files are read-only through the provider.
        assertNull(resolver.openFileDescriptor(ContentUris.withAppendedId(SmartClipUris.thumbnailUri, clipId), "w"));
        assertTrue(image.delete());
        // Once the backing image is deleted, opening the thumbnail gives null rather than an
        // exception.
        assertNull(resolver.openFileDescriptor(ContentUris.withAppendedId(SmartClipUris.thumbnailUri, clipId), "r"));
    }

    @Test
    public void softDeletesSyncedClipsAndMarksParentsDirty() {
        long clipId = insertClip("server-key");
        // An update made through the sync adapter view sets dirty to 0 and leaves it there, so the
        // "1" read afterwards can only come from the meta insert that follows.
        resolver.update(SmartClipUris.clipDataUri.buildUpon().appendQueryParameter("caller_is_syncadapter", "true").build(),
                values("dirty", "0"), "_id = " + clipId, null);
        insert(SmartClipUris.metaUri, "clipdata_id", clipId, "meta_key", "user_memo");
        // Adding a meta to the clip marks its parent clip dirty again.
        assertEquals("1", string(SmartClipUris.clipDataUri, "dirty", "_id = " + clipId));

        // The clip has a syncKey, so this delete hides it from the normal view but keeps it, with
        // deleted set to 1, for the sync adapter.
        resolver.delete(SmartClipUris.clipDataUri, "_id = " + clipId, null);
        assertEquals(0, count(SmartClipUris.clipDataUri, "_id = " + clipId));
        Uri syncView = SmartClipUris.clipDataUri.buildUpon().appendQueryParameter("caller_is_syncadapter", "true").build();
        assertEquals("1", string(syncView, "deleted", "_id = " + clipId));
        // Settings can't be deleted: the call reports 0 rows and the setting rows are still there.
        assertEquals(0, resolver.delete(SmartClipUris.settingUri, null, null));
        assertTrue(count(SmartClipUris.settingUri, null) > 0);
    }

    private int search(String query) {
        return search("", query);
    }

    /** Counts the search results for the given URI parameters and search text (null for none). */
    private int search(String parameters, String query) {
        // The URI is built from the authority string rather than SmartClipUris, and parameters are
        // added as a query string such as "?tag_search=false".
        Uri uri = Uri.parse("content://com.samsung.android.SmartClip/search_suggest_regex_query" + parameters);
        // The search text goes in as the only selection argument, and null passes none.
        try (Cursor c = resolver.query(uri, null, null, query == null ? null : new String[]{query}, null)) {
            return c.getCount();
        }
    }

    @Test
    public void searchJoinsWordsWithAndUnlessOrIsGiven() {
        for (String title : new String[]{"red apple", "green apple"}) {
            long clipId = insertClip(null);
            long metaId = insert(SmartClipUris.metaUri, "clipdata_id", clipId, "meta_key", "title");
            resolver.update(ContentUris.withAppendedId(SmartClipUris.metaUri, metaId), values("meta_value", title), null, null);
        }
        // "apple red" finds only "red apple": the words are joined with AND, in any order.
        assertEquals(1, search("apple red"));
        // With OR, each word matches on its own, so both clips count.
        assertEquals(2, search("red OR green"));
        // No title has both words, and "&" is not read as OR, so nothing matches.
        assertEquals(0, search("red & green"));
    }

    @Test
    public void searchWithOrMatchesEachTermInTextMetasOnly() {
        long red = insertClip(null);
        meta(red, "title", "red apple");
        long other = insertClip(null);
        // "green" appears only in this clip's file path meta, which OR search doesn't match, so
        // only the red clip is found.
        meta(other, "file_path_image", "/files/green.png");
        assertEquals(1, search("red OR green"));
    }

    @Test
    public void searchByCategoryKeepsToTheGivenLocation() {
        // Adds a Travel category and two of its clips, one at the Seoul location and one at Busan.
        long travel = insert(SmartClipUris.categoryUri, "name", "Travel", "priority", 1);
        for (String place : new String[]{"Seoul", "Busan"}) {
            long locationId = insert(SmartClipUris.locationUri, "location_info", place, "locale", "en");
            insert(SmartClipUris.clipDataUri, "category_id", travel, "location_id", locationId);
        }
        // With no search text, the location and userdef (category name) parameters alone narrow
        // the result to the Seoul clip.
        assertEquals(1, search("?location=Seoul&userdef=Travel", null));
    }

    @Test
    public void keywordSearchMatchesCategoryNames() {
        // Adds one text clip in each of two new categories.
        for (String name : new String[]{"Travel", "Work"}) {
            long category = insert(SmartClipUris.categoryUri, "name", name, "priority", 1);
            insert(SmartClipUris.clipDataUri, "category_id", category, "type", "text");
        }
        // "travel" matches the category name "Travel" despite the different case, and "trip"
        // matches nothing, so only the Travel clip is found.
        assertEquals(1, search("?tag_search=false", "trip OR travel"));
    }

    /**
     * Unlike insert, this writes key, clip id and value in a single insert, and the id is stored
     * as a long.
     */
    private void meta(long clipId, String key, String value) {
        ContentValues values = values("meta_key", key);
        values.put("clipdata_id", clipId);
        values.put("meta_value", value);
        resolver.insert(SmartClipUris.metaUri, values);
    }

    @Test
    public void aGroupShowsOnceInTheGroupedListAsItsFirstMember() {
        long first = insertClip(null);
        long second = insertClip(null);
        long single = insertClip(null);
        // The first two clips share group G_1, in orders 0 and 1, and the third clip has no group.
        meta(first, "group_id", "G_1");
        meta(first, "order_in_group", "0");
        meta(second, "group_id", "G_1");
        meta(second, "order_in_group", "1");

        try (Cursor c = resolver.query(SmartClipUris.contentsListGroupByUri, null, null, null, "_id")) {
            // Sorted by _id, the grouped list has 2 rows: the group, shown as its order-0 member,
            // then the single clip.
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals(first, c.getLong(c.getColumnIndex("_id")));
            c.moveToNext();
            assertEquals(single, c.getLong(c.getColumnIndex("_id")));
        }
        // The plain list still holds all three clips.
        assertEquals(3, count(SmartClipUris.contentsListUri, null));
    }

    @Test
    public void locationTaggingIsToldOfLocatedClipsAndOfDeletedClips() {
        final ArrayList<Uri> changes = new ArrayList<>();
        // The observer also hears URIs below locationChangedUri, such as the one with a clip id
        // appended.
        resolver.registerContentObserver(SmartClipUris.locationChangedUri, true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                changes.add(uri);
            }
        });
        long clipId = insertClip(null);
        // Giving the clip a location meta triggers the first notification, on the URI with the
        // clip id appended.
        meta(clipId, "location", "37.5;127.0");
        resolver.delete(ContentUris.withAppendedId(SmartClipUris.clipDataUri, clipId), null, null);
        // Delivers the queued change notifications before the list is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(ContentUris.withAppendedId(SmartClipUris.locationChangedUri, clipId), changes.get(0));
        // The last notification, from the delete, is on the bare URI with no clip id.
        assertEquals(SmartClipUris.locationChangedUri, changes.get(changes.size() - 1));
    }

    @Test
    public void upgradeFromVersion7KeepsTheClipsAndAddsTheTextColumns() {
        // The test database lives under its own file name, away from the provider's database.
        final File file = RuntimeEnvironment.getApplication().getDatabasePath("smartclip-v7.db");
        file.getParentFile().mkdirs();
        // a version 7 database: no crop_text columns yet, and the favorite view of version 7
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // The version 7 schema: clipdata has no crop_text columns yet.
        old.execSQL("CREATE TABLE clipdata(_id INTEGER PRIMARY KEY AUTOINCREMENT,category_id INTEGER,type TEXT,crop_time LONG,crop_image_path TEXT,crop_image_width LONG,crop_image_height LONG,crop_shape INTEGER DEFAULT 0,focus_rect TEXT,original_contents TEXT,syncKey TEXT,dirty INTEGER NOT NULL DEFAULT 1,deleted INTEGER NOT NULL DEFAULT 0,account_name TEXT, account_type TEXT, location_id INTEGER, syncTime TEXT)");
        old.execSQL("CREATE TABLE category(_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,priority INTEGER,template_type INTEGER,category_type TEXT,account_name TEXT, account_type TEXT, syncKey TEXT,dirty INTEGER DEFAULT 1,deleted INTEGER NOT NULL DEFAULT 0,syncTime TEXT)");
        old.execSQL("CREATE TABLE meta(_id INTEGER PRIMARY KEY AUTOINCREMENT,clipdata_id INTEGER,meta_key TEXT,meta_value TEXT,meta_extra_data BLOB,server_file_path TEXT)");
        old.execSQL("CREATE TABLE tag(_id INTEGER PRIMARY KEY AUTOINCREMENT,tag_value TEXT)");
        old.execSQL("CREATE TABLE cliptag(_id INTEGER PRIMARY KEY AUTOINCREMENT,clipdata_id INTEGER,tag_id INTEGER)");
        old.execSQL("CREATE TABLE location(_id INTEGER PRIMARY KEY AUTOINCREMENT,latitude TEXT,longitude TEXT,location_info TEXT,place TEXT,locale TEXT)");
        old.execSQL("CREATE TABLE setting(_id INTEGER PRIMARY KEY AUTOINCREMENT,location_tag INTEGER DEFAULT 0)");
        old.execSQL("CREATE VIEW favorite_contents_list AS SELECT clipdata._id AS _id, category_id, type FROM clipdata, meta WHERE clipdata._id = meta.clipdata_id AND meta.meta_key = 'favorite' AND meta.meta_value = '1' AND clipdata.deleted = 0");
        old.execSQL("INSERT INTO category(name, priority, template_type) VALUES ('My scraps', 0, 0)");
        old.execSQL("INSERT INTO clipdata(category_id, type, crop_time) VALUES (1, 'text', 1000)");
        old.execSQL("INSERT INTO meta(clipdata_id, meta_key, meta_value) VALUES (1, 'title', 'Harbour')");
        // Marking the file as version 7 makes the helper run its upgrade path when it opens the
        // file.
        old.setVersion(7);
        old.close();

        // Sends every database name to the prepared file, so the helper opens the version 7 data
        // instead of creating a new database.
        Context context = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public File getDatabasePath(String name) {
                return file;
            }
        };
        // Opening it for writing runs the upgrade from 7 to 13 before any query.
        SQLiteDatabase db = new SmartClipDatabaseHelper(context).getWritableDatabase();
        try {
            assertEquals(13, db.getVersion());
            // A plain_text meta added after the upgrade fills the clip's new crop_text2 column, so
            // the upgrade added both the column and whatever keeps it filled.
            db.execSQL("INSERT INTO meta(clipdata_id, meta_key, meta_value) VALUES (1, 'plain_text', 'Boats')");
            try (Cursor c = db.rawQuery("SELECT type, crop_text2 FROM clipdata WHERE _id = 1", null)) {
                assertTrue(c.moveToFirst());
                assertEquals("text", c.getString(0));
                assertEquals("Boats", c.getString(1));
            }
            // The title meta written at version 7 survives the upgrade unchanged.
            try (Cursor c = db.rawQuery("SELECT meta_value FROM meta WHERE clipdata_id = 1 AND meta_key = 'title'", null)) {
                assertTrue(c.moveToFirst());
                assertEquals("Harbour", c.getString(0));
            }
        } finally {
            db.close();
        }
    }
}
