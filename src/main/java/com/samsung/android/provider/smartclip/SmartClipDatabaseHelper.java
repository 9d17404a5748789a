/*
 * Creates and migrates the SQLite store behind the smart clip provider. It holds clip rows, their
 * category, key/value meta rows, tags and clip-to-tag links, locations, a settings row and a
 * keyword history. SQLiteOpenHelper calls onCreate for a new file, onUpgrade when the stored
 * version is below DATABASE_VERSION and onDowngrade when it is above. onCreate builds the tables,
 * then seeds rows and adds views and triggers, all inside one transaction. onUpgrade walks a
 * fall-through switch from the stored version with one transaction per step, and a step that
 * throws sends it to a drop-and-rebuild through onCreate.
 */
package com.samsung.android.provider.smartclip;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.samsung.android.app.pinboard.util.SemLogger;

public class SmartClipDatabaseHelper extends SQLiteOpenHelper {

    /**
     * File name handed to SQLiteOpenHelper, which resolves it inside the app's database directory.
     */
    private static final String DATABASE_NAME = "smartclip.db";
    /**
     * Stored as the database user version. Raising it makes SQLiteOpenHelper call onUpgrade with
     * the old value. Because case 12 returns and there is no case 13, a new case is needed, or a
     * database at 13 falls to default and is rebuilt.
     */
    private static final int DATABASE_VERSION = 13;

    public SmartClipDatabaseHelper(Context context) {
        // A null cursor factory gives the platform's default cursors; the file is not opened until
        // a database is first requested.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // One transaction covers every statement below. If a step throws SQLiteException,
        // setTransactionSuccessful is skipped, so endTransaction does not commit any of the
        // schema.
        db.beginTransaction();
        try {
            // Tables come first because the triggers created later are attached to clipdata,
            // cliptag and meta, and CREATE TRIGGER needs its table to exist.
            createBaseTables(db);
            // Seeds the one category row a fresh database starts with; under AUTOINCREMENT on an
            // empty table it gets _id 1.
            insertDefaultCategory(db);
            insertDefaultSetting(db);
            createTagViews(db);
            createDeleteClipTagTrigger(db);
            createDeleteSmartClipTrigger(db);
            createDeleteTagTrigger(db);
            // Triggers on meta copy some meta values into clipdata columns. The text triggers fire
            // AFTER the meta change, while the group and favorite triggers fire BEFORE it.
            createMetaTextTriggers(db);
            createMetaGroupTriggers(db);
            createMetaFavoriteTriggers(db);
            // createHistoryTable catches its own SQLiteException, so a failure there does not
            // reach the catch below or stop the commit of the rest.
            createHistoryTable(db);
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            // Logged and not rethrown, so onCreate returns normally even when nothing was
            // committed.
            SemLogger.error("SmartClipDBHelper", "Error Creating Database");
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        SemLogger.debug("SmartClipDBHelper", "Upgrading scrapbook db from version " + oldVersion
                + " to " + newVersion + ".");
        // Successful cases have no break. Each upgrades by one step and falls into the next, so a
        // database at 3 runs the steps for 4, 5, 6 and onward. Each case returns as soon as
        // newVersion is reached.
        switch (oldVersion) {
        case 1:
            if (newVersion > 1) {
                db.beginTransaction();
                try {
                    upgradeToVersion2(db);
                    db.setTransactionSuccessful();
                } catch (Throwable ex) {
                    SemLogger.errorWithThrowable("SmartClipDBHelper", ex.getMessage(), ex);
                    // break leaves the whole switch, not just the try. The finally still ends the
                    // transaction without marking it successful, and control then reaches the
                    // drop-and-rebuild after the switch. Every catch below ends the same way.
                    break;
                } finally {
                    db.endTransaction();
                }
            } else {
                // newVersion is reached, so returning skips the later cases and the rebuild after
                // the switch.
                return;
            }
        case 2:
            if (newVersion > 2) {
                db.beginTransaction();
                try {
                    upgradeToVersion3(db);
                    db.setTransactionSuccessful();
                } catch (Throwable ex) {
                    SemLogger.errorWithThrowable("SmartClipDBHelper", ex.getMessage(), ex);
                    break;
                } finally {
                    db.endTransaction();
                }
            } else {
                return;
            }
        case 3:
            if (newVersion > 3) {
                db.beginTransaction();
                try {
                    upgradeToVersion4(db);
                    db.setTransactionSuccessful();
                } catch (Throwable ex) {
                    SemLogger.errorWithThrowable("SmartClipDBHelper", ex.getMessage(), ex);
                    break;
                } finally {
                    db.endTransaction();
                }
            } else {
                return;
            }
        case 4:
            if (newVersion > 4) {
                db.beginTransaction();
                try {
                    upgradeToVersion5(db);
                    db.setTransactionSuccessful();
                    // The new setting table gets its default row here; it runs before
                    // endTransaction, so it is part of the same transaction as the CREATE.
                    insertDefaultSetting(db);
                } catch (Throwable ex) {
                    SemLogger.errorWithThrowable("SmartClipDBHelper", ex.getMessage(), ex);
                    break;
                } finally {
                    db.endTransaction();
                }
            } else {
                return;
            }
        case 5:
            if (newVersion > 5) {
                db.beginTransaction();
                try {
                    upgradeToVersion6(db);
                    db.setTransactionSuccessful();
                } catch (Throwable ex) {
                    SemLogger.errorWithThrowable("SmartClipDBHelper", ex.getMessage(), ex);
                    break;
                } finally {
                    db.endTransaction();
                }
                // Runs after the version 6 transaction has ended. It removes every location row
                // and logs how many rows were removed.
                SemLogger.verbose("SmartClipDBHelper", "delete from locationTable, retvalue = "
                        + db.delete("location", null, null));
                Cursor clipDataTableExist = null;
                try {
                    // check whether the table "clipdata" exists
                    clipDataTableExist = db
                            .rawQuery(
                                    "SELECT name FROM sqlite_master WHERE type = 'table' AND name = 'clipdata'",
                                    null);
                    if (clipDataTableExist != null) {
                        // moveToFirst is true only when sqlite_master lists a table named
                        // clipdata. location_id is then cleared on every clip whose _id is above
                        // 0, so no clip keeps pointing at a removed location.
                        if (clipDataTableExist.moveToFirst()) {
                            ContentValues valueClipDataTable = new ContentValues();
                            valueClipDataTable.putNull("location_id");
                            db.update("clipdata", valueClipDataTable,
                                    "_id > 0", null);
                        }
                    }
                } finally {
                    // The cursor is closed even if the query or update throws; such an exception
                    // is not caught here and leaves onUpgrade.
                    if (clipDataTableExist != null) {
                        clipDataTableExist.close();
                        clipDataTableExist = null;
                    }
                }
            } else {
                return;
            }
        case 6:
            if (newVersion > 6) {
                db.beginTransaction();
                try {
                    // For oldVersion 6 or lower, this adds the text columns and meta text
                    // triggers. Control then falls into case 7 with oldVersion still below 7, so
                    // the trace is upgradeToVersion8, then upgradeToVersion7, then 9.
                    upgradeToVersion8(db);
                    db.setTransactionSuccessful();
                } catch (Throwable ex) {
                    SemLogger.errorWithThrowable("SmartClipDBHelper", ex.getMessage(), ex);
                    break;
                } finally {
                    db.endTransaction();
                }
            } else {
                return;
            }
        case 7:
            if (newVersion > 7) {
                db.beginTransaction();
                try {
                    // A database already at version 7 has that view but lacks the version 8 columns.
                    if (oldVersion == 7) {
                        upgradeToVersion8(db);
                    } else {
                        // Reached only by falling through from case 6 or earlier, where
                        // upgradeToVersion8 has already run.
                        upgradeToVersion7(db);
                    }
                    db.setTransactionSuccessful();
                } catch (Throwable ex) {
                    SemLogger.errorWithThrowable("SmartClipDBHelper", ex.getMessage(), ex);
                    break;
                } finally {
                    db.endTransaction();
                }
            } else {
                return;
            }
        case 8:
            if (newVersion > 8) {
                db.beginTransaction();
                try {
                    upgradeToVersion9(db);
                    db.setTransactionSuccessful();
                } catch (Throwable ex) {
                    SemLogger.errorWithThrowable("SmartClipDBHelper", ex.getMessage(), ex);
                    break;
                } finally {
                    db.endTransaction();
                }
            } else {
                return;
            }
        case 9:
            if (newVersion > 9) {
                db.beginTransaction();
                try {
                    upgradeToVersion10(db);
                    db.setTransactionSuccessful();
                } catch (Throwable ex) {
                    SemLogger.errorWithThrowable("SmartClipDBHelper", ex.getMessage(), ex);
                    break;
                } finally {
                    db.endTransaction();
                }
            } else {
                return;
            }
        case 10:
            if (newVersion > 10) {
                // Version 11 has no schema step on this path; the case only logs and falls through
                // to the version 12 step.
                SemLogger.debug("SmartClipDBHelper", "upgrade db to 11");
            } else {
                return;
            }
        case 11:
            if (newVersion > 11) {
                db.beginTransaction();
                try {
                    upgradeToVersion12(db);
                    db.setTransactionSuccessful();
                } catch (Throwable ex) {
                    SemLogger.errorWithThrowable("SmartClipDBHelper", ex.getMessage(), ex);
                    break;
                } finally {
                    db.endTransaction();
                }
            } else {
                return;
            }
        case 12:
            if (newVersion > 12) {
                db.beginTransaction();
                try {
                    upgradeToVersion13(db);
                    db.setTransactionSuccessful();
                } catch (Throwable ex) {
                    SemLogger.errorWithThrowable("SmartClipDBHelper", ex.getMessage(), ex);
                    break;
                } finally {
                    db.endTransaction();
                }
            }
            // Returns whether or not newVersion exceeded 12, so a walk with no failed step never
            // reaches the rebuild. Only default and the catch blocks' break lead there.
            return;
        // Any oldVersion without a case, such as 13 after DATABASE_VERSION is raised, goes
        // straight to the rebuild.
        default:
            break;
        }
        // Unknown old version or a failed upgrade step: rebuild the whole schema
        db.execSQL("DROP TABLE IF EXISTS clipdata");
        db.execSQL("DROP TABLE IF EXISTS category");
        db.execSQL("DROP TABLE IF EXISTS meta");
        db.execSQL("DROP TABLE IF EXISTS tag");
        db.execSQL("DROP TABLE IF EXISTS cliptag");
        db.execSQL("DROP TABLE IF EXISTS location");
        db.execSQL("DROP TABLE IF EXISTS setting");
        db.execSQL("DROP VIEW IF EXISTS tag_list");
        db.execSQL("DROP VIEW IF EXISTS tagged_meta_list");
        db.execSQL("DROP VIEW IF EXISTS tagged_contents_list");
        db.execSQL("DROP VIEW IF EXISTS favorite_contents_list");
        db.execSQL("DROP VIEW IF EXISTS contents_list");
        db.execSQL("DROP TRIGGER IF EXISTS delete_cliptag");
        db.execSQL("DROP TRIGGER IF EXISTS delete_tag");
        db.execSQL("DROP TRIGGER IF EXISTS dirty_clipdata_after_update_meta");
        db.execSQL("DROP TRIGGER IF EXISTS dirty_clipdata_after_delete_meta");
        db.execSQL("DROP TRIGGER IF EXISTS delete_smartclip");
        db.execSQL("DROP TRIGGER IF EXISTS update_text_on_clipdata_for_meta_insert");
        db.execSQL("DROP TRIGGER IF EXISTS update_text_on_clipdata_for_meta_delete");
        db.execSQL("DROP TRIGGER IF EXISTS update_text_on_clipdata_for_meta_update");
        // onCreate opens its own transaction and recreates the tables, views, triggers and default
        // category and setting rows.
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only a downgrade from 11 changes anything: group_list is dropped and contents_list is
        // rebuilt in its meta-joined form. Any other downgrade returns with the schema untouched.
        // Overriding this method also keeps SQLiteOpenHelper's default downgrade exception from
        // being thrown.
        if (oldVersion == 11) {
            db.execSQL("DROP VIEW IF EXISTS group_list");
            db.execSQL("DROP VIEW IF EXISTS contents_list");
            createContentsViewWithGroups(db);
        }
    }

    private void createBaseTables(SQLiteDatabase db) {
        // Declares foreign keys from clipdata to category, from meta to clipdata, and from cliptag
        // to both clipdata and tag. On clipdata, dirty defaults to 1 and deleted to 0, and the
        // group, order, favorite and crop_text columns are filled by meta triggers.
        db.execSQL(
                "CREATE TABLE clipdata(_id INTEGER PRIMARY KEY AUTOINCREMENT,category_id INTEGER,type TEXT,crop_time LONG,crop_image_path TEXT,crop_image_width LONG,crop_image_height LONG,crop_text1 TEXT,crop_text2 TEXT,crop_text3 TEXT,crop_text4 TEXT,has_drawing_memo INTEGER DEFAULT 0,crop_shape INTEGER DEFAULT 0,focus_rect TEXT,original_contents TEXT,group_id TEXT,order_in_group TEXT,favorite TEXT,syncKey TEXT,dirty INTEGER NOT NULL DEFAULT 1,deleted INTEGER NOT NULL DEFAULT 0,account_name TEXT, account_type TEXT, location_id INTEGER, syncTime TEXT,FOREIGN KEY(category_id)REFERENCES category(_id));"
        );

        db.execSQL(
                "CREATE TABLE category(_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,priority INTEGER,template_type INTEGER,category_type TEXT,account_name TEXT, account_type TEXT, syncKey TEXT,dirty INTEGER DEFAULT 1,deleted INTEGER NOT NULL DEFAULT 0,syncTime TEXT);"
        );

        db.execSQL(
                "CREATE TABLE meta(_id INTEGER PRIMARY KEY AUTOINCREMENT,clipdata_id INTEGER,meta_key TEXT,meta_value TEXT,meta_extra_data BLOB,server_file_path TEXT,FOREIGN KEY(clipdata_id)REFERENCES clipdata(_id));"
        );

        db.execSQL(
                "CREATE TABLE tag(_id INTEGER PRIMARY KEY AUTOINCREMENT,tag_value TEXT);"
        );

        db.execSQL(
                "CREATE TABLE cliptag(_id INTEGER PRIMARY KEY AUTOINCREMENT,clipdata_id INTEGER,tag_id INTEGER,FOREIGN KEY(clipdata_id)REFERENCES clipdata(_id),FOREIGN KEY(tag_id)REFERENCES tag(_id));"
        );

        db.execSQL(
                "CREATE TABLE location(_id INTEGER PRIMARY KEY AUTOINCREMENT,latitude TEXT,longitude TEXT,location_info TEXT,place TEXT,locale TEXT);"
        );

        db.execSQL(
                "CREATE TABLE setting(_id INTEGER PRIMARY KEY AUTOINCREMENT,location_tag INTEGER DEFAULT 0)"
        );
    }

    private void insertDefaultCategory(SQLiteDatabase db) {
        // Only name, priority and template_type are set; other columns take null or their
        // defaults, for example dirty 1 and deleted 0.
        ContentValues values = new ContentValues();
        values.put("name", "My scraps");
        values.put("priority", 0);
        values.put("template_type", 0);

        db.insert("category", null, values);
    }

    private void insertDefaultSetting(SQLiteDatabase db) {
        // Each call adds another row. onCreate calls it once and the version 5 step calls it once.
        ContentValues values = new ContentValues();
        values.put("location_tag", 0);
        db.insert("setting", null, values);
    }

    private void createDeleteClipTagTrigger(SQLiteDatabase db) {
        // Removes a clip's tag links only when its clipdata row is physically deleted; a soft
        // delete that just sets deleted leaves them in place.
        db.execSQL("CREATE TRIGGER delete_cliptag AFTER DELETE ON clipdata FOR EACH ROW BEGIN  DELETE FROM cliptag WHERE clipdata_id=old._id; END");
    }

    private void createDeleteTagTrigger(SQLiteDatabase db) {
        // Fires per removed link and deletes the tag only if no remaining link uses its tag_id, so
        // a tag shared by two clips survives until its last link goes. Together with
        // delete_cliptag, deleting a clip removes its links, and each removed link may remove its
        // tag.
        db.execSQL("CREATE TRIGGER delete_tag AFTER DELETE ON cliptag FOR EACH ROW WHEN NOT EXISTS (SELECT tag_id FROM cliptag WHERE tag_id=old.tag_id) BEGIN  DELETE FROM tag WHERE _id=old.tag_id; END");
    }

    private void createDeleteSmartClipTrigger(SQLiteDatabase db) {
        // After an update, the updated row is removed outright if deleted is 1 and syncKey is NULL
        // or empty. Rows carrying a syncKey stay as soft-deleted rows. The removal in turn fires
        // delete_cliptag.
        db.execSQL("CREATE TRIGGER delete_smartclip AFTER UPDATE ON clipdata BEGIN  DELETE FROM clipdata WHERE _id=old._id AND deleted='1' AND ( syncKey IS NULL OR syncKey = '') ; END");
    }

    private void createMetaTextTriggers(SQLiteDatabase db) {
        // Insert copies title to crop_text1, plain_text to crop_text2 and url to crop_text3, and a
        // non-null file_path_drawing_memo sets has_drawing_memo to 1. Example: inserting meta
        // (clipdata_id 5, url, x) sets crop_text3 of clip 5 to x.
        db.execSQL("CREATE TRIGGER update_text_on_clipdata_for_meta_insert AFTER INSERT ON meta BEGIN  UPDATE clipdata SET crop_text1 = new.meta_value WHERE _id = new.clipdata_id AND new.meta_key = \"title\"; UPDATE clipdata SET crop_text2 = new.meta_value WHERE _id = new.clipdata_id AND new.meta_key = \"plain_text\"; UPDATE clipdata SET crop_text3 = new.meta_value WHERE _id = new.clipdata_id AND new.meta_key = \"url\"; UPDATE clipdata SET has_drawing_memo = 1 WHERE _id = new.clipdata_id AND new.meta_key = \"file_path_drawing_memo\" AND new.meta_value IS NOT NULL; END");

        // Matches on old.meta_key, so a row keeps driving the column its original key mapped to;
        // has_drawing_memo is not touched on update.
        db.execSQL("CREATE TRIGGER update_text_on_clipdata_for_meta_update AFTER UPDATE ON meta BEGIN  UPDATE clipdata SET crop_text1 = new.meta_value WHERE old.meta_key = \"title\" AND _id = old.clipdata_id; UPDATE clipdata SET crop_text2 = new.meta_value WHERE old.meta_key = \"plain_text\" AND _id = old.clipdata_id; UPDATE clipdata SET crop_text3 = new.meta_value WHERE old.meta_key = \"url\" AND _id = old.clipdata_id; END");

        // Deleting title, plain_text or url meta sets the mirrored column back to null, and
        // deleting the drawing memo key resets has_drawing_memo to 0.
        db.execSQL("CREATE TRIGGER update_text_on_clipdata_for_meta_delete AFTER DELETE ON meta BEGIN  UPDATE clipdata SET crop_text1 = null WHERE _id = old.clipdata_id AND old.meta_key = \"title\"; UPDATE clipdata SET crop_text2 = null WHERE _id = old.clipdata_id AND old.meta_key = \"plain_text\"; UPDATE clipdata SET crop_text3 = null WHERE _id = old.clipdata_id AND old.meta_key = \"url\"; UPDATE clipdata SET has_drawing_memo = 0 WHERE _id = old.clipdata_id AND old.meta_key = \"file_path_drawing_memo\"; END");
    }

    private void createMetaGroupTriggers(SQLiteDatabase db) {
        // Each trigger is dropped before it is created, so this runs both on a fresh schema and
        // from upgradeToVersion12 on a database that may already have them.
        db.execSQL("DROP TRIGGER IF EXISTS update_group_on_clipdata_for_meta_group_update");
        db.execSQL("DROP TRIGGER IF EXISTS update_group_on_clipdata_for_meta_group_insert");
        db.execSQL("DROP TRIGGER IF EXISTS update_group_on_clipdata_for_meta_group_delete");
        // Keeps clipdata.group_id and order_in_group equal to the meta rows with those keys on
        // update, insert and delete, firing before the meta change.
        db.execSQL("CREATE TRIGGER update_group_on_clipdata_for_meta_group_update BEFORE UPDATE ON meta BEGIN  UPDATE clipdata SET group_id = new.meta_value WHERE old.meta_key = 'group_id' AND _id = old.clipdata_id; UPDATE clipdata SET order_in_group = new.meta_value WHERE old.meta_key = 'order_in_group' AND _id = old.clipdata_id; END");

        db.execSQL("CREATE TRIGGER update_group_on_clipdata_for_meta_group_insert BEFORE INSERT ON meta BEGIN UPDATE clipdata SET group_id = new.meta_value WHERE _id = new.clipdata_id AND new.meta_key = 'group_id'; UPDATE clipdata SET order_in_group = new.meta_value WHERE _id = new.clipdata_id AND new.meta_key = 'order_in_group'; END");

        db.execSQL("CREATE TRIGGER update_group_on_clipdata_for_meta_group_delete BEFORE DELETE ON meta BEGIN UPDATE clipdata SET group_id = null WHERE _id = old.clipdata_id AND old.meta_key = 'group_id'; UPDATE clipdata SET order_in_group = null WHERE _id = old.clipdata_id AND old.meta_key = 'order_in_group'; END");
    }

    private void createMetaFavoriteTriggers(SQLiteDatabase db) {
        db.execSQL("DROP TRIGGER IF EXISTS update_favorite_on_clipdata_for_meta_favorite_update");
        db.execSQL("DROP TRIGGER IF EXISTS update_favorite_on_clipdata_for_meta_favorite_insert");
        db.execSQL("DROP TRIGGER IF EXISTS update_favorite_on_clipdata_for_meta_favorite_delete");
        // Same pattern for the favorite key; favorite_contents_list then filters on
        // clipdata.favorite being '1'.
        db.execSQL("CREATE TRIGGER update_favorite_on_clipdata_for_meta_favorite_update BEFORE UPDATE ON meta BEGIN  UPDATE clipdata SET favorite = new.meta_value WHERE old.meta_key = 'favorite' AND _id = old.clipdata_id; END");

        db.execSQL("CREATE TRIGGER update_favorite_on_clipdata_for_meta_favorite_insert BEFORE INSERT ON meta BEGIN UPDATE clipdata SET favorite = new.meta_value WHERE _id = new.clipdata_id AND new.meta_key = 'favorite'; END");

        db.execSQL("CREATE TRIGGER update_favorite_on_clipdata_for_meta_favorite_delete BEFORE DELETE ON meta BEGIN UPDATE clipdata SET favorite = null WHERE _id = old.clipdata_id AND old.meta_key = 'favorite'; END");
    }

    private void createTagViews(SQLiteDatabase db) {
        // Lists each tag of each clip whose deleted flag is 0, with the clip's category and
        // crop_time.
        db.execSQL(
                "CREATE VIEW tag_list AS SELECT A.cate_id AS category_id, A.clip_id AS clip_id, A.crop_time AS crop_time, tag._id AS tag_id, tag.tag_value AS tag_value  FROM tag, (SELECT clipdata.category_id AS cate_id, clipdata._id AS clip_id, clipdata.crop_time AS crop_time, cliptag.tag_id AS tag_id FROM clipdata,  cliptag WHERE clipdata._id = cliptag.clipdata_id AND clipdata.deleted = 0) AS A WHERE tag._id = A.tag_id"
        );

        // Gives one row per clip-tag link for clips with deleted 0, so a clip with three tags
        // appears three times.
        db.execSQL("CREATE VIEW tagged_contents_list AS SELECT clipdata._id AS _id, A.tag_id AS tag_id, category_id, type, crop_time, crop_image_path, crop_image_width, crop_image_height, crop_text1, crop_text2, crop_text3, crop_text4, has_drawing_memo, crop_shape, original_contents FROM clipdata,      (SELECT cliptag.clipdata_id AS clip_id, cliptag.tag_id AS tag_id from cliptag) AS A WHERE clipdata._id = A.clip_id AND clipdata.deleted = 0"
        );

        // Pairs every meta row of a tagged clip with every tag value of that clip; clips with
        // deleted set are left out.
        db.execSQL("CREATE VIEW tagged_meta_list AS SELECT A.clipdata_id AS clipdata_id, A.tag_value AS tag_value, A.meta_key AS meta_key, A.meta_value AS meta_value FROM clipdata, (SELECT B.tag_value AS tag_value, B.clipdata_id AS clipdata_id, meta.meta_key AS meta_key, meta.meta_value AS meta_value FROM meta, (SELECT tag.tag_value AS tag_value, cliptag.clipdata_id AS clipdata_id FROM tag, cliptag WHERE tag._id = cliptag.tag_id ) AS B  WHERE meta.clipdata_id = B.clipdata_id) AS A  WHERE clipdata._id = A.clipdata_id AND clipdata.deleted = 0"
        );

        // These plain views read group_id, order_in_group and favorite straight from clipdata, the
        // layout used since upgradeToVersion12.
        createFavoriteContentsView(db);
        createContentsView(db);
    }

    private void createFavoriteContentsView(SQLiteDatabase db) {
        db.execSQL("CREATE VIEW favorite_contents_list AS SELECT * FROM clipdata WHERE favorite = '1' AND deleted = 0 ;");
    }

    // This is for merging contents groupId and order_in_group
    private void createFavoriteContentsViewWithGroups(SQLiteDatabase db) {
        // group_id and order_in_group come from meta through LEFT JOINs, so a clip without those
        // keys still appears with nulls. Favorite status comes from a meta row with key favorite
        // and value '1', not from clipdata.favorite.
        db.execSQL("CREATE VIEW favorite_contents_list AS SELECT clipdata._id AS _id, category_id, type, crop_time, crop_image_path, crop_image_width, crop_image_height, crop_text1, crop_text2, crop_text3, crop_text4, has_drawing_memo, crop_shape, focus_rect, original_contents, groupTable.group_id AS group_id, orderingroupTable.order_in_group as order_in_group FROM (clipdata LEFT JOIN (select meta.clipdata_id AS clipdata_id, meta.meta_value AS group_id FROM meta where meta.meta_key = 'group_id') AS groupTable ON clipdata._id = groupTable.clipdata_id LEFT JOIN (select meta.clipdata_id AS clipdata_id, meta.meta_value AS order_in_group FROM meta where meta.meta_key = 'order_in_group') AS orderingroupTable ON clipdata._id = orderingroupTable.clipdata_id), (SELECT meta.clipdata_id AS clipdata_id, meta.meta_key AS meta_key, meta.meta_value AS meta_value FROM meta WHERE meta.meta_key = 'favorite' AND meta.meta_value = '1' ) AS A  WHERE clipdata._id = A.clipdata_id AND clipdata.deleted = 0"
        );
    }

    private void createContentsView(SQLiteDatabase db) {
        db.execSQL("CREATE VIEW contents_list AS SELECT * FROM clipdata WHERE clipdata.deleted = 0 "
        );
    }

    // Contents view joined with the group_id and order_in_group meta values
    private void createContentsViewWithGroups(SQLiteDatabase db) {
        // Unlike the favorite variant, this view also carries location_id and has no favorite
        // filter; upgradeToVersion9 and onDowngrade build it.
        db.execSQL("CREATE VIEW contents_list AS SELECT clipdata._id AS _id, category_id, type, crop_time, crop_image_path, crop_image_width, crop_image_height, crop_text1, crop_text2, crop_text3, crop_text4, has_drawing_memo, crop_shape, focus_rect, original_contents, location_id, groupTable.group_id AS group_id, orderingroupTable.order_in_group as order_in_group FROM clipdata LEFT JOIN (select meta.clipdata_id AS clipdata_id, meta.meta_value AS group_id FROM meta where meta.meta_key = 'group_id') AS groupTable ON clipdata._id = groupTable.clipdata_id LEFT JOIN (select meta.clipdata_id AS clipdata_id, meta.meta_value AS order_in_group FROM meta where meta.meta_key = 'order_in_group') AS orderingroupTable ON clipdata._id = orderingroupTable.clipdata_id WHERE clipdata.deleted = 0 "
        );
    }

    private void createHistoryTable(SQLiteDatabase db) {

        try {
            // IF NOT EXISTS lets this run against a database that already has the table, as after
            // the rebuild in onUpgrade. Errors are printed, not rethrown.
            db.execSQL("CREATE TABLE IF NOT EXISTS history (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,history_keyword TEXT,added_date TIMESTAMP,count INTEGER);"
            );
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    private void upgradeToVersion2(SQLiteDatabase db) {
        SemLogger.verbose("SmartClipDBHelper",
                "upgradeDatabaseToVersion2 start");
        // The table gets no place column here; upgradeToVersion6 adds it. An existing location
        // table is left as it is.
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS location(_id INTEGER PRIMARY KEY AUTOINCREMENT,latitude TEXT,longitude TEXT,location_info TEXT,locale TEXT);"
        );
        SemLogger.verbose("SmartClipDBHelper", "upgradeDatabaseToVersion2 end");
    }

    private void upgradeToVersion3(SQLiteDatabase db) {
        SemLogger.verbose("SmartClipDBHelper",
                "upgradeDatabaseToVersion3 start");
        db.execSQL("ALTER TABLE clipdata ADD COLUMN location_id INTEGER;");
        SemLogger.verbose("SmartClipDBHelper", "upgradeDatabaseToVersion3 end");
    }

    private void upgradeToVersion4(SQLiteDatabase db) {
        SemLogger.verbose("SmartClipDBHelper",
                "upgradeDatabaseToVersion4 start");
        db.execSQL("ALTER TABLE clipdata ADD COLUMN focus_rect TEXT;");
        SemLogger.verbose("SmartClipDBHelper", "upgradeDatabaseToVersion4 end");
    }

    private void upgradeToVersion5(SQLiteDatabase db) {
        SemLogger.verbose("SmartClipDBHelper",
                "upgradeDatabaseToVersion5 start");
        // Plain CREATE TABLE, so the step throws if setting already exists, and onUpgrade then
        // takes the rebuild path.
        db.execSQL("CREATE TABLE setting(_id INTEGER PRIMARY KEY AUTOINCREMENT,location_tag INTEGER DEFAULT 0)");
        SemLogger.verbose("SmartClipDBHelper", "upgradeDatabaseToVersion5 end");
    }

    private void upgradeToVersion6(SQLiteDatabase db) {
        SemLogger.verbose("SmartClipDBHelper",
                "upgradeDatabaseToVersion6 start");
        db.execSQL("ALTER TABLE location ADD COLUMN place TEXT;");
        SemLogger.verbose("SmartClipDBHelper", "upgradeDatabaseToVersion6 end");
    }

    private void upgradeToVersion8(SQLiteDatabase db) {
        SemLogger.verbose("SmartClipDBHelper",
                "upgradeDatabaseToVersion8 start");

        // Each ALTER throws if its column already exists, ending the step.
        db.execSQL("ALTER TABLE clipdata ADD COLUMN crop_text1 TEXT;");

        db.execSQL("ALTER TABLE clipdata ADD COLUMN crop_text2 TEXT;");

        db.execSQL("ALTER TABLE clipdata ADD COLUMN crop_text3 TEXT;");

        db.execSQL("ALTER TABLE clipdata ADD COLUMN crop_text4 TEXT;");

        db.execSQL("ALTER TABLE clipdata ADD COLUMN has_drawing_memo INTEGER DEFAULT 0;");

        // Adds the triggers that fill the columns just added from meta rows.
        createMetaTextTriggers(db);

        SemLogger.verbose("SmartClipDBHelper", "upgradeDatabaseToVersion8 end");
    }

    private void upgradeToVersion7(SQLiteDatabase db) {
        SemLogger.verbose("SmartClipDBHelper", "upgradeDatabaseToVersion7 start");
        createFavoriteContentsViewWithGroups(db);
        SemLogger.verbose("SmartClipDBHelper", "upgradeDatabaseToVersion7 end");
    }

    private void upgradeToVersion9(SQLiteDatabase db) {
        SemLogger.verbose("SmartClipDBHelper",
                "upgradeDatabaseToVersion9 start");
        // favorite_contents_list is dropped and rebuilt, and contents_list is created, both in
        // their meta-joined forms.
        db.execSQL("DROP VIEW IF EXISTS favorite_contents_list");
        createFavoriteContentsViewWithGroups(db);
        createContentsViewWithGroups(db);
        SemLogger.verbose("SmartClipDBHelper", "upgradeDatabaseToVersion9 end");
    }

    private void upgradeToVersion10(SQLiteDatabase db) {
        SemLogger.verbose("SmartClipDBHelper",
                "upgradeDatabaseToVersion10 start");
        // DROP before CREATE, so any saved keywords are discarded in this step.
        db.execSQL("DROP TABLE IF EXISTS history");
        createHistoryTable(db);
        SemLogger.verbose("SmartClipDBHelper", "upgradeDatabaseToVersion9 end");
    }

    private void upgradeToVersion12(SQLiteDatabase db) {
        SemLogger.verbose("SmartClipDBHelper", "upgradeDatabaseToVersion12 start");

        // Each ALTER has its own try, so a column that already exists is logged and skipped
        // instead of ending the whole step.
        try {
            db.execSQL("ALTER TABLE clipdata ADD COLUMN group_id TEXT");
        } catch (Exception e) {
            SemLogger.error("SmartClipDBHelper", "fail to add column:" + e);
        }
        try {
            db.execSQL("ALTER TABLE clipdata ADD COLUMN order_in_group TEXT");
        } catch (Exception e) {
            SemLogger.error("SmartClipDBHelper", "fail to add column:" + e);
        }

        // Copy group values from the meta table into the new clipdata columns
        db.execSQL("UPDATE clipdata SET       group_id = (SELECT meta.meta_value                            FROM meta                            WHERE meta.clipdata_id =  clipdata._id AND meta.meta_key = 'group_id' )     , order_in_group = (SELECT meta.meta_value                             FROM meta                             WHERE meta.clipdata_id =  clipdata._id AND meta.meta_key = 'order_in_group' )  WHERE    EXISTS (         SELECT *         FROM meta         WHERE meta.clipdata_id = clipdata._id     )");

        // From here on, the triggers keep the new columns in step with later meta inserts, updates
        // and deletes.
        createMetaGroupTriggers(db);

        // contents_list returns to the plain SELECT * form now that clipdata carries the group
        // columns itself.
        db.execSQL("DROP VIEW IF EXISTS contents_list");
        createContentsView(db);

        try {
            db.execSQL("ALTER TABLE clipdata ADD COLUMN favorite TEXT");
        } catch (Exception e) {
            SemLogger.error("SmartClipDBHelper", "fail to add column:" + e);
        }

        // The EXISTS test is not tied to the current clip. Once any meta row has key favorite,
        // every clip row is updated, and clips without their own favorite row get NULL. With no
        // favorite meta at all, no row changes.
        db.execSQL("UPDATE clipdata SET     favorite = (SELECT meta.meta_value                     FROM meta                     WHERE meta.clipdata_id = clipdata._id AND meta.meta_key = 'favorite') WHERE EXISTS ( SELECT * FROM meta WHERE meta.meta_key = 'favorite' )"
        );

        createMetaFavoriteTriggers(db);

        db.execSQL("DROP VIEW IF EXISTS favorite_contents_list");
        // Rebuilt to filter on clipdata.favorite = '1' instead of joining meta.
        createFavoriteContentsView(db);

        SemLogger.verbose("SmartClipDBHelper", "upgradeDatabaseToVersion12 end");
    }

    private void upgradeToVersion13(SQLiteDatabase db) {
        SemLogger.verbose("SmartClipDBHelper",
                "upgradeDatabaseToVersion13 start");

        try {
            // Each DROP has its own try, so one failure does not stop the other; IF EXISTS makes a
            // missing trigger a no-op.
            db.execSQL("DROP TRIGGER IF EXISTS dirty_clipdata_after_update_meta");
        } catch (Exception e) {
            SemLogger.error("SmartClipDBHelper", "DROP trigger:" + e);
        }

        try {
            db.execSQL("DROP TRIGGER IF EXISTS dirty_clipdata_after_delete_meta");
        } catch (Exception e) {
            SemLogger.error("SmartClipDBHelper", "DROP trigger:" + e);
        }

        SemLogger.verbose("SmartClipDBHelper", "upgradeDatabaseToVersion13 end");
    }

    int getDatabaseVersion() {
        // Package-private accessor for the schema version constant, currently 13.
        return DATABASE_VERSION;
    }
}
