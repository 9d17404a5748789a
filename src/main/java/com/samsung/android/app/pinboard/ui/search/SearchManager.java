/*
 * Runs clip searches off the UI thread and turns the matching clip ids into a result cursor.
 * search() starts a fresh SearchTask, which calls back into this class to collect ids by keyword
 * (text columns, handwriting and memo meta values, user tags), by type-2 tags, or both, then
 * builds the cursor with makeResultCursor, which adds the type and time filters. State is shared
 * across searches: currentResult is the result being filled, and the static matchedIds holds the
 * previous result's ids so a tag search can be narrowed to them. setDependencies must run before
 * any search, because the search and cursor steps call those readers directly.
 */
package com.samsung.android.app.pinboard.ui.search;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;

import com.samsung.android.app.pinboard.SmartClipUris;
import com.samsung.android.app.pinboard.util.SemLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class SearchManager {

    private final String logTag = "SearchMan";

    /**
     * Process-wide single instance, created by the first getInstance call and never replaced.
     */
    private static SearchManager instance = null;
    private SearchTask searchTask = null;
    private Context context;

    Handler handler = null;
    private TypeTagReader typeReader;
    private TimeTagReader timeReader;
    private UserTagReader userReader;
    SearchResult currentResult = null;
    /**
     * Ids of the last result delivered with a status other than 3. The field is static, so every
     * instance shares it. SearchTask.handleResult fills it, a search with nothing to look for
     * clears it, and tag searches read it to narrow their results.
     */
    static HashSet<Integer> matchedIds = null;

    /**
     * Each construction replaces matchedIds with a new empty set, so ids kept from earlier
     * searches are dropped.
     */
    SearchManager(Context context) {
        this.context = context;
        matchedIds = new HashSet<Integer>();
    }

    /**
     * The context passed on the first call is kept for every later query; once the instance
     * exists, later arguments are ignored.
     */
    public static SearchManager getInstance(Context context) {
        if(instance == null) {
            instance = new SearchManager(context);
        }
        return instance;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Must be called before search(): the keyword and tag paths read userReader, and
     * makeResultCursor reads timeReader and typeReader.
     */
    public void setDependencies(TypeTagReader typeReader, TimeTagReader timeReader, UserTagReader userReader) {
        this.typeReader = typeReader;
        this.timeReader = timeReader;
        this.userReader = userReader;
    }

    /**
     * Starts a search on a SearchTask and returns at once; the result arrives through the handler.
     * An AsyncTask can execute only once, so a pending task is reused, a finished one is replaced,
     * and a running one is cancelled and replaced. currentResult must be replaced before execution
     * because onPreExecute reads its time and the background run writes into it.
     */
    public void search(String keyword, HashMap<SearchTag, View> tags, int searchType, long time) {
        if(searchTask == null) {
            searchTask = new SearchTask(this);
        }

        if(searchTask.getStatus() == AsyncTask.Status.FINISHED) {
            searchTask = null;
            searchTask = new SearchTask(this);
        }

        if(searchTask.getStatus() == AsyncTask.Status.RUNNING) {
            searchTask.cancel(true);
            SemLogger.error(logTag, "searchIt already running");
            searchTask = null;
            searchTask = new SearchTask(this);
        }

        if(currentResult != null) {
            currentResult.reset();
            currentResult = null;
        }
        currentResult = new SearchResult(time);

        searchTask.setParams(keyword, tags, searchType);

        // SERIAL_EXECUTOR runs its tasks one at a time, so this search's background work does not
        // overlap another task on that executor.
        searchTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * Returns the union of clip ids whose text contains the keyword. A match can come from any of
     * the four crop_text columns in the contents list or in clip data, a handwriting or memo meta
     * value, or a user tag. Each argument is wrapped as %keyword% for a substring LIKE. The
     * HashSet merges ids found by more than one source, so id 7 found in clip data and in a tag
     * yields one entry.
     */
    HashSet<Integer> searchTypically(String keyword) {
        SemLogger.info(logTag, "enter searchTypically");
        // typically search by keyword.
        // it will ignore time.
        // it will ignore type tag.

        HashSet<Integer> resultPool = new HashSet<Integer>();
        Cursor cursor = null;

        try {
            // find keyword in clip contents(crop_text)
            Uri uri = SmartClipUris.contentsListUri;
            String[] project = new String[]{"_id"};
            StringBuilder clipWhere = new StringBuilder();
            clipWhere.append("crop_text1 like ? OR ");
            clipWhere.append("crop_text2 like ? OR ");
            clipWhere.append("crop_text3 like ? OR ");
            clipWhere.append("crop_text4 like ?");
            SemLogger.info(logTag, "searchTypically  clip where : " + clipWhere.toString());

            String[] whereArgs = new String[]{"%"+keyword+"%","%"+keyword+"%","%"+keyword+"%","%"+keyword+"%"};
            String sortOrder = "_id ASC";

            cursor = context.getContentResolver().query(uri, project, clipWhere.toString(), whereArgs, sortOrder);

            // When the cursor is null the provider returned nothing, and this source adds no ids.
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    resultPool.add(cursor.getInt(cursor.getColumnIndex("_id")));
                }
            }
        } finally {
            // Closing in finally releases the cursor even if reading a row throws.
            if(cursor != null) cursor.close();
        }
        cursor = null;

        try {
            // find keyword in clip data(crop_text)
            // merge duplicated results.
            Uri uri = SmartClipUris.clipDataUri;
            String[] project = new String[]{"_id"};
            StringBuilder clipWhere = new StringBuilder();
            clipWhere.append("crop_text1 like ? OR ");
            clipWhere.append("crop_text2 like ? OR ");
            clipWhere.append("crop_text3 like ? OR ");
            clipWhere.append("crop_text4 like ?");
            SemLogger.info(logTag, "searchTypically  clip where : " + clipWhere.toString());

            String[] whereArgs = new String[]{"%"+keyword+"%","%"+keyword+"%","%"+keyword+"%","%"+keyword+"%"};
            String sortOrder = "_id ASC";

            cursor = context.getContentResolver().query(uri, project, clipWhere.toString(), whereArgs, sortOrder);

            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    resultPool.add(cursor.getInt(cursor.getColumnIndex("_id")));
                }
            }
        } finally {
            if(cursor != null) cursor.close();
        }
        cursor = null;

        try {
            Uri uri = SmartClipUris.metaUri;
            // find from Meta table.
            // merge duplicated results.
            String[] project = new String[]{"clipdata_id"};
            StringBuilder clipWhere = new StringBuilder();
            clipWhere.append("(meta_key='dm_hand_write_text' OR ");
            clipWhere.append("meta_key='user_memo') AND ");
            clipWhere.append("meta_value like ?");
            SemLogger.info(logTag, "searchTypically  meta where : " + clipWhere.toString());

            String[] whereArgs = new String[]{"%"+keyword+"%"};
            String sortOrder = "clipdata_id ASC";

            cursor = context.getContentResolver().query(uri, project, clipWhere.toString(), whereArgs, sortOrder);

            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // Meta rows name their clip in clipdata_id, so that column, not _id, goes into
                    // the same id pool.
                    resultPool.add(cursor.getInt(cursor.getColumnIndex("clipdata_id")));
                }
            }
        } finally {
            if(cursor != null) cursor.close();
        }

        // check keyword in tag string
        // merge duplicated results.
        HashSet<Integer> tagResults = userReader.getClipIdsOfTag(keyword);
        // The ids are copied into the pool before the reader's set is cleared, so the pool keeps
        // them.
        resultPool.addAll(tagResults);
        tagResults.clear();

        return resultPool;
    }

    // keyword search narrowed down by the determinative tag search
    HashSet<Integer> searchTypicallyByResultIds(String keyword, HashMap<SearchTag, View> tags) {
        // Collects keyword matches from clip data, meta values and user tags as searchTypically
        // does, but without querying the contents list, then keeps only the ids also selected by
        // type-2 tags. With no type-2 tag, tagMatches stays null and intersect returns the keyword
        // pool unchanged. Otherwise, for example, a pool of {3,5,9} with tag ids {5,9,12} gives
        // {5,9}. matchedIds is not read here.
        SemLogger.info(logTag, "enter searchTypicallyByResultIds");
        // typically search by keyword.
        // it will ignore time.
        // it will ignore type tag.

        HashSet<Integer> resultPool = new HashSet<Integer>();
        Cursor cursor = null;

        try {
            // find keyword in clip data(crop_text)
            Uri uri = SmartClipUris.clipDataUri;
            String[] project = new String[]{"_id"};
            StringBuilder clipWhere = new StringBuilder();
            clipWhere.append("crop_text1 like ? OR ");
            clipWhere.append("crop_text2 like ? OR ");
            clipWhere.append("crop_text3 like ? OR ");
            clipWhere.append("crop_text4 like ?");
            SemLogger.info(logTag, "searchTypically  clip where : " + clipWhere.toString());

            String[] whereArgs = new String[]{"%"+keyword+"%","%"+keyword+"%","%"+keyword+"%","%"+keyword+"%"};
            String sortOrder = "_id ASC";

            cursor = context.getContentResolver().query(uri, project, clipWhere.toString(), whereArgs, sortOrder);

            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    resultPool.add(cursor.getInt(cursor.getColumnIndex("_id")));
                }
            }
        } finally {
            if(cursor != null) cursor.close();
        }
        cursor = null;

        try {
            // find keyword in clip data(crop_text)
            // merge duplicated results.
            Uri uri = SmartClipUris.clipDataUri;
            String[] project = new String[]{"_id"};
            StringBuilder clipWhere = new StringBuilder();
            clipWhere.append("crop_text1 like ? OR ");
            clipWhere.append("crop_text2 like ? OR ");
            clipWhere.append("crop_text3 like ? OR ");
            clipWhere.append("crop_text4 like ?");
            SemLogger.info(logTag, "searchTypically  clip where : " + clipWhere.toString());

            String[] whereArgs = new String[]{"%"+keyword+"%","%"+keyword+"%","%"+keyword+"%","%"+keyword+"%"};
            String sortOrder = "_id ASC";

            cursor = context.getContentResolver().query(uri, project, clipWhere.toString(), whereArgs, sortOrder);

            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    resultPool.add(cursor.getInt(cursor.getColumnIndex("_id")));
                }
            }
        } finally {
            if(cursor != null) cursor.close();
        }
        cursor = null;

        try {
            Uri uri = SmartClipUris.metaUri;
            // find from Meta table.
            // merge duplicated results.
            String[] project = new String[]{"clipdata_id"};
            StringBuilder clipWhere = new StringBuilder();
            clipWhere.append("(meta_key='dm_hand_write_text' OR ");
            clipWhere.append("meta_key='user_memo') AND ");
            clipWhere.append("meta_value like ?");
            SemLogger.info(logTag, "searchTypically  meta where : " + clipWhere.toString());

            String[] whereArgs = new String[]{"%"+keyword+"%"};
            String sortOrder = "clipdata_id ASC";

            cursor = context.getContentResolver().query(uri, project, clipWhere.toString(), whereArgs, sortOrder);

            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    resultPool.add(cursor.getInt(cursor.getColumnIndex("clipdata_id")));
                }
            }
        } finally {
            if(cursor != null) cursor.close();
        }

        // check keyword in tag string
        // merge duplicated results.
        HashSet<Integer> tagResults = userReader.getClipIdsOfTag(keyword);
        resultPool.addAll(tagResults);
        tagResults.clear();

        // collectTags serves only as an emptiness test here; searchByDeterminativeTags collects
        // the tags again and does the reader lookups.
        HashSet<Integer> tagMatches = collectTags(tags, 2).isEmpty() ? null : searchByDeterminativeTags(tags);
        return intersect(resultPool, tagMatches);
    }

    /**
     * Returns the clip ids selected by type-2 tags, or an empty set when there are none. The
     * reader's current selection is used if it has ids. Only when that selection is null or empty
     * is each tag alias loaded and the selection read again. Type-3 tags stop a search from being
     * tag-free but are not collected here.
     */
    HashSet<Integer> searchByDeterminativeTags(HashMap<SearchTag, View> tags) {
        SemLogger.info(logTag, "enter searchByDeterminativeTags");
        // find clip_ids by search tag without keyword.

        HashSet<Integer> tagMatches;

        // find designated tags
        ArrayList<String> designated = collectTags(tags, 2);
        if(designated.size() > 0) {
            tagMatches = userReader.getSelectedClipIds();
            if(tagMatches == null || tagMatches.size() == 0) {
                for (String tagAlias : designated) {
                    userReader.loadTagClipIds(tagAlias);
                }
                tagMatches = userReader.getSelectedClipIds();
            }
        } else {
            tagMatches = null;
        }

        // With a null right side, intersect copies tagMatches into a new set, or gives an empty
        // set if tagMatches is null, so clearing the returned set leaves the reader's own set
        // untouched.
        return intersect(tagMatches, null);
    }

    // tag search narrowed down to the ids of the previous result
    HashSet<Integer> searchByDeterminativeTagsByResultIds(HashMap<SearchTag, View> tags) {
        // Does the same tag lookup as searchByDeterminativeTags, then keeps only the ids that are
        // also in matchedIds, the previous result. Example: tag ids {2,4,6} and previous ids
        // {4,6,8} give {4,6}; an empty matchedIds gives an empty result.
        SemLogger.info(logTag, "enter searchByDeterminativeTagsByResultIds");
        // find clip_ids by search tag without keyword.

        HashSet<Integer> tagMatches, tagMatchesCopy, narrowed;

        ArrayList<String> designated = collectTags(tags, 2);
        if(designated.size() > 0) {
            tagMatches = userReader.getSelectedClipIds();
            if(tagMatches == null || tagMatches.size() == 0) {
                for (String tagAlias : designated) {
                    userReader.loadTagClipIds(tagAlias);
                }
                tagMatches = userReader.getSelectedClipIds();
            }
        } else {
            tagMatches = null;
        }

        tagMatchesCopy = intersect(tagMatches, null);
        // Narrows the tag matches to the last search's ids. With no type-2 tag, tagMatchesCopy is
        // empty, so the result is empty.
        narrowed = intersect(tagMatchesCopy, matchedIds);

        // Only the temporary copy is cleared; narrowed is a separate set built by intersect.
        if(tagMatchesCopy != null)  tagMatchesCopy.clear();

        return narrowed;
    }

    /**
     * True when no tag has type 2 or 3. Tags of any other type do not count, so on their own they
     * never trigger a tag lookup.
     */
    final boolean isTagFree(HashMap<SearchTag, View> tags) {
        Iterator<SearchTag> iter = tags.keySet().iterator();
        while(iter.hasNext()) {
            SearchTag tag = iter.next();
            if(tag.type == 2 || tag.type == 3) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the value of each key whose type equals the given one, in the map's iteration order,
     * which HashMap does not fix.
     */
    private ArrayList<String> collectTags(HashMap<SearchTag, View> tags, int type) {
        SearchTag tag;
        ArrayList<String> result = new ArrayList<String>();
        Iterator<SearchTag> iter = tags.keySet().iterator();
        while(iter.hasNext()) {
            tag = iter.next();
            if(tag.type == type) {
                result.add(tag.value);
            }
        }
        return result;
    }

    /**
     * Null means no limit: one null side gives a copy of the other, two null sides give an empty
     * set, and otherwise the result holds the ids of lh that are also in rh. Example: {1,2,3} and
     * {2,4} give {2}; {1,2} and null give {1,2}. The result is always a new set, never one of the
     * arguments.
     */
    private HashSet<Integer> intersect(HashSet<Integer> lh, HashSet<Integer> rh) {
        HashSet<Integer> result;
        if(lh == null && rh != null) {
            result = new HashSet<Integer>();
            result.addAll(rh);
        } else if (lh != null && rh == null) {
            result = new HashSet<Integer>();
            result.addAll(lh);
        } else if (lh == null && rh == null) {
            result = new HashSet<Integer>();
        } else {
            result = new HashSet<Integer>();
            for(int i : lh) {
                if(rh.contains(i)) {
                    result.add(i);
                }
            }
        }
        return result;
    }

    /**
     * Queries the clip rows for sres.foundIds, adds any type and time filters, and returns the
     * rows newest first. Type filtering switches the source to the contents list; otherwise clip
     * data is read. When a filter is active, sres.foundIds is rewritten to the ids the cursor
     * actually returned, so the stored ids match the rows shown.
     */
    Cursor makeResultCursor(SearchResult sres, HashMap<SearchTag, View> tags) {
        int[] foundedIds = sres.foundIds;
        Uri clipDataUri, contentsListUri;
        clipDataUri = SmartClipUris.clipDataUri;
        contentsListUri = SmartClipUris.contentsListUri;

        SearchTag timeTag = timeReader.getTimeRange(tags);
        String from = null, to = null;
        boolean isDateFiltering = false;
        // A range counts only when both ends are non-zero; if either end is 0, date filtering is
        // off.
        if(timeTag.rangeStart != 0 && timeTag.rangeEnd != 0) {
            isDateFiltering = true;
            from = Long.toString(timeTag.rangeStart);
            to = Long.toString(timeTag.rangeEnd);
        }

        ArrayList<SearchTag> typeTags = typeReader.getTypeTags(tags);
        boolean isTypeFiltering = (typeTags == null || typeTags.isEmpty()) ? false : true;

        // The clause always starts with a term, either the type group or the always-true 1, so
        // each AND clause added later has a left operand.
        StringBuilder where = new StringBuilder();

        if(isTypeFiltering) {
            StringBuilder type = new StringBuilder();
            int count = typeTags.size();
            ArrayList<String> items = new ArrayList<String>();
            for(int c = 0; c < count; c++) {
                SearchTag tag = typeTags.get(c);
                // A tag value may hold a comma list: tags "a,b" and "c" give (type = 'a' OR type =
                // 'b' OR type = 'c'). Each item goes through sqlEscapeString, so quotes inside it
                // stay literal.
                if(tag.value.contains(",")) {
                    Collections.addAll(items, tag.value.split(","));
                } else {
                    items.add(tag.value);
                }
            }
            if(!items.isEmpty()) {
                type.append("(");
                for (String item : items) {
                    type.append("type = ").append(DatabaseUtils.sqlEscapeString(item));
                    if (items.indexOf(item) < items.size() - 1) {
                        type.append(" OR ");
                    }
                }
                type.append(")");
            }
            where.append(type);
        } else {
            where.append("1");
        }

        // Both bounds are inclusive on crop_time. Without a range, a no-op AND 1 keeps the clause
        // shape the same.
        if(isDateFiltering) {
            where.append(" AND crop_time>=").append(from);
            where.append(" AND crop_time<=").append(to);
        } else {
            where.append(" AND 1");
        }

        SemLogger.info(logTag, "makeResultCursor foundedIds length : " + foundedIds.length);

        Cursor result = null;
        // Up to 500 ids go into a single IN list. Larger sets are split below into parts of 500,
        // so each statement's list stays bounded.
        if(foundedIds.length <= 500) {

            // status 1 has no keyword and no tag, so every id is taken
            if(sres.status != 1) {
                where.append(" AND _id in (");
                for(int i=0; i<foundedIds.length; i++) {
                    where.append(Integer.toString(foundedIds[i]));
                    if(i < foundedIds.length - 1) where.append(",");
                }
                where.append(")");
            }

            SemLogger.info(logTag, "makeResultCursor where : " + where.toString());

            if(isTypeFiltering) {
                result = context.getContentResolver().query(contentsListUri, null, where.toString(), null, "_id DESC");
            } else {
                result = context.getContentResolver().query(clipDataUri, null, where.toString(), null, "_id DESC");
            }

        } else {
            // query the found ids in parts of 500 and merge the rows into one cursor
            int numberOfItem = 500;
            int p, startI = 0, endI;
            boolean goLoop = true;

            Cursor divide = null;
            MatrixCursor combined = null;
            String selection = where.toString();
            String sortOrder = "_id DESC";
            Uri divideUri = isTypeFiltering ? contentsListUri : clipDataUri;
            // parts are cut from the ids in descending order so the merged rows stay newest-first
            foundedIds = foundedIds.clone();
            Arrays.sort(foundedIds);
            // Reversing the ascending sort in place gives descending order: [4,9,2] sorts to
            // [2,4,9] and then becomes [9,4,2]. The clone leaves sres.foundIds in its own order.
            for(int l = 0, r = foundedIds.length - 1; l < r; l++, r--) {
                int t = foundedIds[l];
                foundedIds[l] = foundedIds[r];
                foundedIds[r] = t;
            }

            // The first part is fetched as a plain cursor, and its column names set up the
            // MatrixCursor that every later part is appended to. If this cursor is null, the
            // method returns null.
            divide = getDivideCursor(foundedIds, selection, startI, numberOfItem, divideUri, sortOrder, null);
            if(divide == null) return result;

            combined = new MatrixCursor(divide.getColumnNames());
            while(divide.moveToNext()) {
                combined.addRow(rowValues(divide));
            }

            // except for first time.
            p = 1;
            // Part p covers ids [(p-1)*500, p*500), trimmed at the end of the array. For 1200 ids
            // the first part is 0-500, then p=2 gives 500-1000, and p=3 gives 1000-1200 and ends
            // the loop.
            do {
                p++;
                startI = (p - 1) * numberOfItem;
                endI = p * numberOfItem;
                if(startI < foundedIds.length && foundedIds.length <= endI) {
                    endI = foundedIds.length;
                    goLoop = false;
                }
                // When a matrix is passed, getDivideCursor appends the rows and closes its own
                // cursor, so its return value is not needed here.
                getDivideCursor(foundedIds, selection, startI, endI, divideUri, sortOrder, combined);

            } while (goLoop);

            // The first part's cursor is closed only now; its rows already live in the
            // MatrixCursor as string copies.
            divide.close();
            divide = null;

            result = combined;
        }

        if(result != null) {
            SemLogger.info(logTag, "makeResultCursor cursor count : " + result.getCount());
            // Only a filter can drop ids, so foundIds is rebuilt from the returned rows only when
            // one is active. For example, 10 ids with 3 outside the time range leave 7 in
            // foundIds.
            if(isDateFiltering || isTypeFiltering) {
                sres.foundIds = null;
                sres.foundIds = new int[result.getCount()];
                int index = -1;
                while (result.moveToNext()) {
                    sres.foundIds[++index] = result.getInt(result.getColumnIndex("_id"));
                }
            }
        }

        return result;
    }

    /**
     * Queries contentUri with where plus an IN list of idArray[startI..endI). With matrix null,
     * the raw cursor is returned and the caller must close it. With a matrix, the rows are
     * appended, this part's cursor is closed and the matrix is returned. A null query result gives
     * null in both cases.
     */
    private Cursor getDivideCursor(int[] idArray, String where, int startI, int endI, Uri contentUri, String sortOrder, MatrixCursor matrix) {
        SemLogger.info(logTag, "getDivideCursor startI,endI : " + startI + ", " + endI);

        Cursor divide = null;
        StringBuilder divideWhere = new StringBuilder();
        divideWhere.append(where).append(" AND _id in (");
        for(int d = startI; d<endI; d++) {
            divideWhere.append(Integer.toString(idArray[d]));
            if(d < endI - 1) divideWhere.append(",");
        }
        divideWhere.append(")");

        SemLogger.info(logTag, "divide cusor where : " + divideWhere.toString());

        divide = context.getContentResolver().query(contentUri, null, divideWhere.toString(), null, sortOrder);
        if(divide != null && matrix != null) {
            while(divide.moveToNext()) {
                matrix.addRow(rowValues(divide));
            }
            divide.close();
            return matrix;
        }
        return divide;
    }

    /**
     * Copies the current row's columns in order as strings, so numeric columns reach the merged
     * MatrixCursor as text.
     */
    private String[] rowValues(Cursor cursor) {
        int length = cursor.getColumnCount();
        String[] values = new String[length];
        for(int i=0; i < length; i++) {
            values[i] = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(i)));
        }
        return values;
    }

    /**
     * Never returns null: a null or empty set gives a zero-length array, which makeResultCursor
     * reads without a check. Element order follows the set's iteration order.
     */
    int[] toIntArray(HashSet<Integer> intSet) {
        int[] intArray;
        if(intSet != null && intSet.size() > 0) {
            intArray = new int[intSet.size()];
            int i = 0;
            for(Integer k : intSet) intArray[i++] = k.intValue();
        } else {
            intArray = new int[0];
        }
        return intArray;
    }

    /**
     * Logs the keyword and each tag's type and value; a null map logs only the keyword, and a null
     * key logs a marker line.
     */
    final void logSearchInput(String keyword, HashMap<SearchTag, View> tags) {
        SemLogger.info(logTag, "searhIt input. keyword : " + keyword);
        if(tags != null) {
            ArrayList<SearchTag> tagList = new ArrayList<SearchTag>(tags.keySet());
            for(SearchTag tag : tagList) {
                if(tag == null) {
                    SemLogger.info(logTag, "this tag is null");
                } else {
                    SemLogger.info(logTag, "type : " + tag.type + " | tag : " + tag.value);
                }
            }
        }
    }
}
