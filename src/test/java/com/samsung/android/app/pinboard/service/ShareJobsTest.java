/*
 * Robolectric tests for shares from other apps. Items arrive either through ShareItemActivity,
 * whose category picker result starts ScrapShareService, or through direct calls to the service,
 * whose workers store each item as a typed clip with meta rows and a thumbnail. Tests cover text,
 * image, video and audio storage, album art lookup through a media store provider registered in
 * the test, and size limits for large images and captures. They also cover the YouTube worker
 * choice and export to and import from scc packages. The static helpers newestClip, meta and
 * writePng are also used by CaptureSaveTest.
 */
package com.samsung.android.app.pinboard.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.DisplayMetrics;



import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.SmartClipUris;
import com.samsung.android.app.pinboard.addcontents.SharedData;
import com.samsung.android.app.pinboard.export.SccExporter;
import com.samsung.android.app.pinboard.service.worker.ShareWorker;
import com.samsung.android.app.pinboard.service.worker.YoutubeWorker;
import com.samsung.android.app.pinboard.ui.ShareItemActivity;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Shares from other apps: ShareItemActivity hands the items to ScrapShareService, whose workers store them. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Runs the share service on the items the way ShareItemActivity starts it. */
    private void share(int categoryId, SharedData... items) {
        // Builds the same intent the activity would, with the items under shared_data and the
        // category under categoryId. onHandleIntent runs synchronously, and the main looper is
        // then idled so that work posted to it, such as toasts, is done before the asserts.
        Intent intent = new Intent(app, ScrapShareService.class);
        ArrayList<SharedData> list = new ArrayList<>();
        for (SharedData item : items) {
            list.add(item);
        }
        intent.putParcelableArrayListExtra("shared_data", list);
        intent.putExtra("categoryId", categoryId);
        Robolectric.buildService(ScrapShareService.class, intent).create().get().onHandleIntent(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String meta(int clipId, String key) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(SmartClipUris.metaUri,
                new String[]{"meta_value"}, "clipdata_id = ? AND meta_key = ?", new String[]{String.valueOf(clipId), key}, null)) {
            // Returns the first matching meta_value, or null when the clip has no row with that
            // key.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** Returns {_id, category_id} of the newest clip of the type, or null. */
    static int[] newestClip(String type) {
        // Orders by _id descending, so the result is the clip of that type with the highest id,
        // which in these tests is the last one inserted.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(SmartClipUris.clipDataUri,
                new String[]{"_id", "category_id"}, "type = ?", new String[]{type}, "_id DESC")) {
            return c.moveToFirst() ? new int[]{c.getInt(0), c.getInt(1)} : null;
        }
    }

    static File writePng(File file) throws Exception {
        // The default size is 40x30; the album art test relies on these numbers when it checks the
        // crop size.
        return writePng(file, 40, 30);
    }

    static File writePng(File file, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A solid color is enough, because only the pixel size and a non-empty file matter to the
        // tests.
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Starts ShareItemActivity with the intent another app sends, picks the category and runs the service it starts. */
    private void shareThroughActivity(Intent send, int categoryId) {
        ShareItemActivity activity = Robolectric.buildActivity(ShareItemActivity.class, send).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        Intent select = shadow.getNextStartedActivityForResult().intent;
        // The picker's answer returns the shared_data list the activity put in its request,
        // together with the chosen category_id, under the category-share action.
        Intent chosen = new Intent("com.samsung.android.intent.action.ACTION_SELECT_CATEGORY_SHARE")
                .putExtra("category_id", categoryId)
                .putParcelableArrayListExtra("shared_data", select.getParcelableArrayListExtra("shared_data"));
        shadow.receiveResult(select, Activity.RESULT_OK, chosen);

        Intent started = shadowOf(app).getNextStartedService();
        // Checks that the activity started the share service, then runs that exact intent.
        assertEquals(ScrapShareService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(ScrapShareService.class, started).create().get().onHandleIntent(started);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sharedTextIsStoredAsTextClipInChosenCategory() {
        ContentValues category = new ContentValues();
        category.put("name", "Reading");
        // The new category's id is parsed from the returned uri, so the clip is checked against a
        // category other than 1.
        int categoryId = Integer.parseInt(app.getContentResolver().insert(SmartClipUris.categoryUri, category).getLastPathSegment());

        shareThroughActivity(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Notes from another app"), categoryId);

        int[] clip = newestClip("text");
        assertNotNull(clip);
        assertEquals(categoryId, clip[1]);
        assertEquals("Notes from another app", meta(clip[0], "plain_text"));
    }

    @Test
    public void emptyTextShareIsRefused() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "");
        ShareItemActivity activity = Robolectric.buildActivity(ShareItemActivity.class, send).setup().get();
        // Empty text is rejected before any category picker: the activity finishes at once, shows
        // the loading error toast and starts nothing for result.
        assertTrue(activity.isFinishing());
        assertEquals(app.getString(R.string.toast_loading_error_occurred), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void sharedImageVideoAndAudioAreStoredWithFilesAndThumbnails() throws Exception {
        File dir = app.getExternalFilesDir(null);
        File png = writePng(new File(dir, "picture.png"));
        Uri image = Uri.parse("content://media.example/images/7");
        // The image comes through a content uri, which the shadow content resolver serves from the
        // png file. Video and audio use file uris pointing to 2048 zero bytes.
        shadowOf(app.getContentResolver()).registerInputStream(image, new FileInputStream(png));
        File video = new File(dir, "clip.mp4");
        File audio = new File(dir, "song.mp3");
        for (File f : new File[]{video, audio}) {
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(new byte[2048]);
            }
        }
        share(1, new SharedData("image/png", image, null),
                new SharedData("video/mp4", Uri.fromFile(video), null),
                new SharedData("audio/mpeg", Uri.fromFile(audio), null));

        // Each row pairs a clip type with its file meta key; audio/mpeg is stored under type
        // music.
        String[][] expected = {{"image", "file_path_image"}, {"video", "file_path_video"}, {"music", "file_path_audio"}};
        for (String[] e : expected) {
            int[] clip = newestClip(e[0]);
            assertNotNull(e[0], clip);
            String file = meta(clip[0], e[1]);
            assertTrue(e[1] + " " + file, new File(file).length() > 0);
            try (Cursor c = app.getContentResolver().query(SmartClipUris.clipDataUri, new String[]{"crop_image_path"},
                    "_id = ?", new String[]{String.valueOf(clip[0])}, null)) {
                c.moveToFirst();
                // Each type also needs a non-empty thumbnail file at crop_image_path.
                assertTrue(e[0] + " thumbnail", new File(c.getString(0)).length() > 0);
            }
        }
        // the content:// image is copied into the app's own files
        assertEquals(png.length(), new File(meta(newestClip("image")[0], "file_path_image")).length());
    }

    /** The device's media store: audio rows with their album, and albums with their art file. */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * An in-memory SQLite database (path null) backs this provider, with an audio table of
         * tracks and an albums table of art paths.
         */
        final SQLiteDatabase db = SQLiteDatabase.create(null);

        @Override
        public boolean onCreate() {
            db.execSQL("CREATE TABLE audio(_id INTEGER PRIMARY KEY, _data TEXT, album_id INTEGER)");
            db.execSQL("CREATE TABLE albums(_id INTEGER PRIMARY KEY, album_art TEXT)");
            return true;
        }

        private String table(Uri uri) {
            // Uris whose path ends in /albums go to the albums table, and every other uri goes to
            // audio.
            return uri.getPath().endsWith("/albums") ? "albums" : "audio";
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return db.query(table(uri), projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return Uri.withAppendedPath(uri, String.valueOf(db.insert(table(uri), null, values)));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /** Adds a track of the album whose art is the given file to the media store. */
    private static void addTrack(MediaStoreStandIn media, int albumId, String track, String art) {
        ContentValues album = new ContentValues();
        // The album row gets an explicit _id so the audio row can refer to it through album_id.
        // These inserts go straight to the provider object, not through the content resolver.
        album.put("_id", albumId);
        album.put("album_art", art);
        media.insert(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, album);
        ContentValues audio = new ContentValues();
        audio.put("_data", track);
        audio.put("album_id", albumId);
        media.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audio);
    }

    private static File writeAudio(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        return file;
    }

    @Test
    public void sharedAudioGetsItsOwnAlbumArtOrTheDefaultWhenTheArtFileIsGone() throws Exception {
        // Registering the provider under the media store authority makes media store queries sent
        // through the content resolver reach this database.
        MediaStoreStandIn media = Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        File dir = app.getExternalFilesDir(null);
        Bitmap other = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        File otherArt = new File(dir, "other_art.png");
        try (FileOutputStream out = new FileOutputStream(otherArt)) {
            other.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File art = writePng(new File(dir, "album_art.png"));
        // a track whose name differs from the shared one only where the shared name has "_"
        addTrack(media, 1, new File(dir, "track-1.mp3").getPath(), otherArt.getPath());
        File track = writeAudio(new File(dir, "track_1.mp3"));
        addTrack(media, 2, track.getPath(), art.getPath());
        // a track whose album art file has been removed
        File lost = writeAudio(new File(dir, "lost.mp3"));
        // removed_art.png is never written, so this album points at an art file that does not
        // exist.
        addTrack(media, 3, lost.getPath(), new File(dir, "removed_art.png").getPath());

        share(1, new SharedData("audio/mpeg", Uri.fromFile(track), null));
        int[] clip = newestClip("music");
        assertNotNull(clip);
        // The audio clip keeps the shared file's own path; no copy is made.
        assertEquals(track.getPath(), meta(clip[0], "file_path_audio"));
        try (Cursor c = app.getContentResolver().query(SmartClipUris.clipDataUri, new String[]{"crop_image_width", "crop_image_height"},
                "_id = ?", new String[]{String.valueOf(clip[0])}, null)) {
            c.moveToFirst();
            // 40x30 is writePng's default size, that is, the art of album 2.
            assertEquals(40, c.getInt(0));
            assertEquals(30, c.getInt(1));
        }

        share(1, new SharedData("audio/mpeg", Uri.fromFile(lost), null));
        int[] lostClip = newestClip("music");
        // A different id shows that the second share made a new clip.
        assertNotEquals(clip[0], lostClip[0]);
        assertEquals(lost.getPath(), meta(lostClip[0], "file_path_audio"));
        try (Cursor c = app.getContentResolver().query(SmartClipUris.clipDataUri, new String[]{"crop_image_path"},
                "_id = ?", new String[]{String.valueOf(lostClip[0])}, null)) {
            c.moveToFirst();
            // With no art file, a non-empty thumbnail is still written.
            assertTrue(new File(c.getString(0)).length() > 0);
        }
    }

    @Test
    public void oversizedImagesAreScaledDownIntoTheLimits() throws Exception {
        DisplayMetrics screen = app.getResources().getDisplayMetrics();
        // small and large are the shorter and longer screen sides in pixels, and the limits are
        // multiples of them.
        float small = Math.min(screen.widthPixels, screen.heightPixels);
        float large = Math.max(screen.widthPixels, screen.heightPixels);
        File dir = app.getExternalFilesDir(null);

        // a wide image over both limits of three screens
        File wide = writePng(new File(dir, "wide.png"), (int) (large * 8), (int) (large * 4));
        // On a 1080x2340 screen the wide image is 18720x9360 and must end at most 3240 wide and
        // 7020 high, three times the short and the long side.
        share(1, new SharedData("image/png", Uri.fromFile(wide), null));
        int[] size = cropSize(newestClip("image")[0]);
        assertTrue(size[0] + "x" + size[1], size[0] <= small * 3 && size[1] <= large * 3);

        // a screen capture wider than one and a half screens
        shareCapture(writePng(new File(dir, "capture.png"), (int) (small * 3), (int) small));
        // A capture carries its repository, whose app_deep_link tag must be stored as meta. The
        // tighter 1.5-screen limit applies, so on that 1080x2340 screen the 3240x1080 capture must
        // end at most 1620 wide.
        int clip = newestClip("image")[0];
        assertEquals("app://page", meta(clip, "app_deep_link"));
        size = cropSize(clip);
        assertTrue(size[0] + "x" + size[1], size[0] <= small * 1.5f && size[1] <= large * 1.5f);
    }

    @Test
    public void longScrollCaptureIsScaledDownToTheHeightLimit() throws Exception {
        DisplayMetrics screen = app.getResources().getDisplayMetrics();
        float small = Math.min(screen.widthPixels, screen.heightPixels);
        float large = Math.max(screen.widthPixels, screen.heightPixels);
        // A capture one screen wide and three long screens high must come down to at most 1.5 long
        // sides high, and its width may not exceed the short side.
        shareCapture(writePng(new File(app.getExternalFilesDir(null), "scroll.png"), (int) small, (int) (large * 3)));
        int[] size = cropSize(newestClip("image")[0]);
        assertTrue(size[0] + "x" + size[1], size[0] <= small && size[1] <= large * 1.5f);
    }

    /** Shares the image as a screen capture: with a repository holding the page's deep link. */
    private void shareCapture(File capture) throws Exception {
        // The repository travels in a Bundle, passed as the fourth SharedData argument under the
        // key repository, with one app_deep_link meta tag and no style.
        JSONArray tags = new JSONArray().put(new JSONObject().put("type", "app_deep_link").put("value", "app://page"));
        Bundle bundle = new Bundle();
        bundle.putParcelable("repository", SmartClipDataRepositoryImpl.createRepositoryFromString(new JSONObject()
                .put("content_type", "image").put("captured_image_path", capture.getPath())
                .put("meta_tags", tags).toString()));
        share(1, new SharedData("image/png", Uri.fromFile(capture), null, bundle));
    }

    private int[] cropSize(int clipId) {
        try (Cursor c = app.getContentResolver().query(SmartClipUris.clipDataUri, new String[]{"crop_image_width", "crop_image_height"},
                "_id = ?", new String[]{String.valueOf(clipId)}, null)) {
            c.moveToFirst();
            return new int[]{c.getInt(0), c.getInt(1)};
        }
    }

    @Test
    public void youtubeLinkGoesToTheYoutubeWorkerAndStopsAtTheMissingKeyLibrary() {
        SharedData link = new SharedData("text/plain", null, "Watch https://youtu.be/dQw4w9WgXcQ now");
        ScrapShareService service = Robolectric.buildService(ScrapShareService.class).create().get();
        ShareWorker worker = null;
        // The service's jobs are asked in list order and the first that can handle the item is
        // taken, so the check shows YoutubeWorker claims the link text before any other worker.
        for (ShareWorker job : service.jobs) {
            if (job.canHandle(link)) {
                worker = job;
                break;
            }
        }
        assertTrue(worker instanceof YoutubeWorker);
        // the API key comes only from a native library that is not here: no key is made for it
        try {
            // process must throw LinkageError; fail() ends the test if it returns normally.
            worker.process(1, link);
            fail();
        } catch (LinkageError expected) {
        }
        // No youtube clip row may be left after the failed process.
        assertNull(newestClip("youtube"));
    }

    @Test
    public void exportedClipsImportBackAsEqualClips() throws Exception {
        File image = writePng(new File(app.getExternalFilesDir(null), "kept.png"));
        share(1, new SharedData("text/plain", null, "Kept text"), new SharedData("image/png", Uri.fromFile(image), null));
        int[] text = newestClip("text");
        int[] picture = newestClip("image");

        // Both ids are exported into one scc file, which is then opened through ShareItemActivity
        // with ACTION_VIEW and the scc mime type, as when another app opens the file.
        File scc = SccExporter.buildSccFile(app, new long[]{text[0], picture[0]}, true, false, "backup");
        assertTrue(scc.getPath(), scc.length() > 0);
        shareThroughActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(scc), "application/vnd.samsung.scc.pinall"), 1);

        int[] importedText = newestClip("text");
        int[] importedPicture = newestClip("image");
        // Import adds new clips rather than reusing the exported rows, so the newest ids differ.
        assertNotEquals(text[0], importedText[0]);
        assertNotEquals(picture[0], importedPicture[0]);
        assertEquals("Kept text", meta(importedText[0], "plain_text"));
        String copy = meta(importedPicture[0], "file_path_image");
        // The imported image gets its own file, at another path but with the same length.
        assertNotEquals(meta(picture[0], "file_path_image"), copy);
        assertEquals(new File(meta(picture[0], "file_path_image")).length(), new File(copy).length());
    }

    @Test
    public void importLeavesNoExtractedCopyInTheCache() throws Exception {
        share(1, new SharedData("text/plain", null, "Cached text"));
        int text = newestClip("text")[0];
        File scc = SccExporter.buildSccFile(app, new long[]{text}, true, false, "backup");
        // The cache dir listing is taken after the export and before the import, so only files the
        // import leaves behind would make the two sets differ.
        Set<String> before = new HashSet<>(Arrays.asList(app.getExternalCacheDir().list()));

        // Here the scc file is shared as an item with the scc mime type, so it goes straight to
        // the service.
        share(1, new SharedData("application/vnd.samsung.scc.pinall", Uri.fromFile(scc), null));

        assertNotEquals(text, newestClip("text")[0]);
        assertEquals(before, new HashSet<>(Arrays.asList(app.getExternalCacheDir().list())));
    }

    @Test
    public void sccPackageWithEntryOutsideItIsRefusedUnextracted() throws Exception {
        File scc = new File(app.getExternalFilesDir(null), "evil.scc");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(scc))) {
            // The package holds a mimetype entry and an entry whose name starts with ../, pointing
            // above the folder it would be extracted into.
            zip.putNextEntry(new ZipEntry("mimetype"));
            zip.write("application/vnd.samsung.scc.pinall".getBytes());
            zip.putNextEntry(new ZipEntry("../escaped.txt"));
            zip.write("outside".getBytes());
        }
        share(1, new SharedData("application/vnd.samsung.scc.pinall", Uri.fromFile(scc), null));

        // The whole package is refused with the not-supported toast. escaped.txt must not appear
        // in the external cache dir, and no text clip may be stored.
        assertEquals(app.getString(R.string.toast_not_supported), ShadowToast.getTextOfLatestToast());
        assertTrue(!new File(app.getExternalCacheDir(), "escaped.txt").exists());
        assertNull(newestClip("text"));
    }
}
