/*
 * Keeps per-clip text and image state in memory, keyed by the clip's row id. Two maps are held:
 * one for saved values (title, user text, image info) and one for edited values (title and user
 * text only). Every put creates an entry on first use and otherwise overwrites one field in place,
 * so the entry's other fields are left as they were. Every get returns null for an unknown id.
 * Clearing a field keeps the entry, while clearAll empties both maps and clearSecondary empties
 * only the edited one.
 */
package com.samsung.android.app.pinboard.ui.detailview.clipcard;

import android.content.Context;
import android.util.LongSparseArray;

public class ClipCardCache {
    private final String tag;
    private Context context;
    /**
     * Saved values per row id; this is the only map that ever receives image info.
     */
    private LongSparseArray<ClipCardCacheEntry> entries;
    /**
     * Edited values per row id, kept apart so that edits can be dropped without touching saved
     * values.
     */
    private LongSparseArray<ClipCardCacheEntry> secondaryEntries;

    public ClipCardCache(Context context) {
        this.tag = "ClipCardCache";
        this.context = context;
        this.entries = new LongSparseArray<>();
        this.secondaryEntries = new LongSparseArray<>();
    }

    public void putTitle(long rowId, String title) {
        // indexOfKey returns a negative index when the key is absent, so a result above -1 means
        // the row already has an entry to update.
        if (this.entries.indexOfKey(rowId) > -1) {
            this.entries.get(rowId).title = title;
            return;
        }
        // Example: putTitle(5, "a") followed by putUserText(5, "b") leaves one entry for row 5
        // that holds both strings.
        ClipCardCacheEntry cacheEntry = new ClipCardCacheEntry();
        cacheEntry.title = title;
        this.entries.put(rowId, cacheEntry);
    }

    public void putEditedTitle(long rowId, String title) {
        if (this.secondaryEntries.indexOfKey(rowId) > -1) {
            this.secondaryEntries.get(rowId).title = title;
            return;
        }
        ClipCardCacheEntry cacheEntry = new ClipCardCacheEntry();
        cacheEntry.title = title;
        this.secondaryEntries.put(rowId, cacheEntry);
    }

    /**
     * A null result can mean there is no entry for the row, or an entry whose title was never set
     * or was cleared.
     */
    public String getTitle(long rowId) {
        if (this.entries.indexOfKey(rowId) > -1) {
            return this.entries.get(rowId).title;
        }
        return null;
    }

    public String getEditedTitle(long rowId) {
        if (this.secondaryEntries.indexOfKey(rowId) > -1) {
            return this.secondaryEntries.get(rowId).title;
        }
        return null;
    }

    /**
     * Only the field is nulled and the entry stays in place, so other fields for the row survive
     * and getTitle then returns null.
     */
    public void clearTitle(long rowId) {
        if (this.entries.indexOfKey(rowId) > -1) {
            this.entries.get(rowId).title = null;
        }
    }

    public void clearEditedTitle(long rowId) {
        if (this.secondaryEntries.indexOfKey(rowId) > -1) {
            this.secondaryEntries.get(rowId).title = null;
        }
    }

    public void putUserText(long rowId, String userText) {
        if (this.entries.indexOfKey(rowId) > -1) {
            this.entries.get(rowId).userText = userText;
            return;
        }
        ClipCardCacheEntry cacheEntry = new ClipCardCacheEntry();
        cacheEntry.userText = userText;
        this.entries.put(rowId, cacheEntry);
    }

    public void putEditedUserText(long rowId, String userText) {
        if (this.secondaryEntries.indexOfKey(rowId) > -1) {
            this.secondaryEntries.get(rowId).userText = userText;
            return;
        }
        ClipCardCacheEntry cacheEntry = new ClipCardCacheEntry();
        cacheEntry.userText = userText;
        this.secondaryEntries.put(rowId, cacheEntry);
    }

    public String getUserText(long rowId) {
        if (this.entries.indexOfKey(rowId) > -1) {
            return this.entries.get(rowId).userText;
        }
        return null;
    }

    public String getEditedUserText(long rowId) {
        if (this.secondaryEntries.indexOfKey(rowId) > -1) {
            return this.secondaryEntries.get(rowId).userText;
        }
        return null;
    }

    public void clearUserText(long rowId) {
        if (this.entries.indexOfKey(rowId) > -1) {
            this.entries.get(rowId).userText = null;
        }
    }

    /**
     * Leaves the edited title untouched; only the edited user text of this row becomes null.
     */
    public void clearEditedUserText(long rowId) {
        if (this.secondaryEntries.indexOfKey(rowId) > -1) {
            this.secondaryEntries.get(rowId).userText = null;
        }
    }

    /**
     * Only the saved map holds image info, so there is no edited counterpart to this put.
     */
    public void putImageInfo(long rowId, ClipCardImageInfo imageInfo) {
        if (this.entries.indexOfKey(rowId) > -1) {
            this.entries.get(rowId).imageInfo = imageInfo;
            return;
        }
        ClipCardCacheEntry cacheEntry = new ClipCardCacheEntry();
        cacheEntry.imageInfo = imageInfo;
        this.entries.put(rowId, cacheEntry);
    }

    public ClipCardImageInfo getImageInfo(long rowId) {
        if (this.entries.indexOfKey(rowId) > -1) {
            return this.entries.get(rowId).imageInfo;
        }
        return null;
    }

    public void clearImageInfo(long rowId) {
        if (this.entries.indexOfKey(rowId) > -1) {
            // The entry found by key is still checked for null before its image info is cleared.
            ClipCardCacheEntry cacheEntry = this.entries.get(rowId);
            if (cacheEntry != null) {
                cacheEntry.imageInfo = null;
            }
        }
    }

    /**
     * Drops saved and edited values for every row at once.
     */
    public void clearAll() {
        if (this.entries != null) {
            this.entries.clear();
        }
        if (this.secondaryEntries != null) {
            this.secondaryEntries.clear();
        }
    }

    /**
     * Drops only edited values; saved titles, user text and image info stay.
     */
    public void clearSecondary() {
        if (this.secondaryEntries != null) {
            this.secondaryEntries.clear();
        }
    }
}
