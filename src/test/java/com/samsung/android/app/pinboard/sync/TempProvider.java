package com.samsung.android.app.pinboard.sync;

// TEMPORARY test provider: the sync tests now use SmartClipProvider; the screens tests still set this one up. Delete once they use SmartClipProvider.
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class TempProvider extends ContentProvider {
    SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE clipdata(_id INTEGER PRIMARY KEY AUTOINCREMENT,category_id INTEGER,type TEXT,crop_time LONG,crop_image_path TEXT,crop_image_width LONG,crop_image_height LONG,crop_text1 TEXT,crop_text2 TEXT,crop_text3 TEXT,crop_text4 TEXT,has_drawing_memo INTEGER DEFAULT 0,crop_shape INTEGER DEFAULT 0,focus_rect TEXT,original_contents TEXT,group_id TEXT,order_in_group TEXT,favorite TEXT,syncKey TEXT,dirty INTEGER NOT NULL DEFAULT 1,deleted INTEGER NOT NULL DEFAULT 0,account_name TEXT, account_type TEXT, location_id INTEGER, syncTime TEXT)");
        db.execSQL("CREATE TABLE category(_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,priority INTEGER,template_type INTEGER,category_type TEXT,account_name TEXT, account_type TEXT, syncKey TEXT,dirty INTEGER DEFAULT 1,deleted INTEGER NOT NULL DEFAULT 0,syncTime TEXT)");
        db.execSQL("CREATE TABLE meta(_id INTEGER PRIMARY KEY AUTOINCREMENT,clipdata_id INTEGER,meta_key TEXT,meta_value TEXT,meta_extra_data BLOB,server_file_path TEXT)");
        db.execSQL("CREATE TABLE tag(_id INTEGER PRIMARY KEY AUTOINCREMENT,tag_value TEXT)");
        db.execSQL("CREATE TABLE cliptag(_id INTEGER PRIMARY KEY AUTOINCREMENT,clipdata_id INTEGER,tag_id INTEGER)");
        return true;
    }

    private String table(Uri uri) { return uri.getPathSegments().get(0); }
    private String where(Uri uri, String sel) {
        if (uri.getPathSegments().size() > 1) { String w = "_id=" + uri.getLastPathSegment(); return sel == null ? w : w + " AND (" + sel + ")"; }
        return sel;
    }
    private boolean sync(Uri uri) { return uri.getBooleanQueryParameter("caller_is_syncadapter", false); }
    private boolean syncTable(String t) { return t.equals("clipdata") || t.equals("category"); }

    @Override
    public Cursor query(Uri uri, String[] proj, String sel, String[] args, String sort) {
        String t = table(uri);
        if (t.equals("providerinfo")) { android.database.MatrixCursor m = new android.database.MatrixCursor(new String[]{"storage_path"}); m.addRow(new Object[]{getContext().getFilesDir() + "/store"}); return m; }
        if (t.equals("cliptag")) t = "cliptag JOIN tag ON tag._id = cliptag.tag_id";
        return db.query(t, proj, where(uri, sel), args, null, null, sort);
    }

    @Override
    public String getType(Uri uri) { return null; }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insert(table(uri), null, values);
        getContext().getContentResolver().notifyChange(uri, null, !sync(uri));
        return ContentUris.withAppendedId(Uri.parse("content://com.samsung.android.SmartClip/" + table(uri)), id);
    }

    @Override
    public int delete(Uri uri, String sel, String[] args) {
        String t = table(uri);
        if (syncTable(t) && !sync(uri)) {
            ContentValues v = new ContentValues(); v.put("deleted", 1); v.put("dirty", 1);
            return db.update(t, v, where(uri, sel), args);
        }
        return db.delete(t, where(uri, sel), args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String sel, String[] args) {
        String t = table(uri);
        if (syncTable(t) && !sync(uri) && !values.containsKey("dirty")) values.put("dirty", 1);
        return db.update(t, values, where(uri, sel), args);
    }
}
