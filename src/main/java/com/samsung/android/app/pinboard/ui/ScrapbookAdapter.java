/*
 * Feeds list rows from a database cursor and decides, each time a new cursor arrives, how much of
 * the list must be refreshed. For every row it keeps a snapshot holding the row id, the group id
 * and a content hash from RowHasher. updateCursor compares the old and new snapshots to choose
 * between a full change, a partial change or no notification at all, and it records merged or
 * removed row ids that getIds and getFallbackIds then return. getItem builds CellData for a
 * position on first use and caches it, with sizes measured by the CellTemplate2 provider. getView
 * reuses that data to inflate or recycle the cell view and bind it. setTemplateProvider must be
 * called before any row is fetched or drawn.
 */
package com.samsung.android.app.pinboard.ui;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.dynamicview.ChangeTracker;
import com.samsung.android.app.pinboard.dynamicview.SelectionListener;
import com.samsung.android.app.pinboard.template.CellData;
import com.samsung.android.app.pinboard.template.CellRenderer;
import com.samsung.android.app.pinboard.template.CellTemplate2;
import com.samsung.android.app.pinboard.template.CellViewState;
import com.samsung.android.app.pinboard.ui.scrapbook2.RowHasher;
import com.samsung.android.app.pinboard.util.SemLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


public class ScrapbookAdapter extends BaseAdapter implements SelectionListener, ChangeTracker {

    private final String logTag = "ScrapbookAdapter";
    private boolean partialMode = false;
    private Context context;
    private LayoutInflater inflater;
    private Cursor cursor;
    private int cursorCount = 0;
    private CellTemplate2 templateProvider;
    private int pendingPosition = -1;
    private boolean selectionMode = false;
    /**
     * Keyed by list position, not row id; it is cleared on every data change, screen-mode change
     * and selection-mode change, so that no cached heights go stale.
     */
    private SparseArray<CellData> cellCache = new SparseArray<>();
	/**
	 * When set, element 0 is the row that other rows merged into and the rest are the removed row
	 * ids; only updateCursor sets it.
	 */
	long[] mergedIds;
    /**
     * Row ids that vanished in a plain removal; null otherwise.
     */
    long[] removedIds;
    /**
     * Snapshots of the current cursor in cursor order, used as the "old" side in the next
     * updateCursor.
     */
    private ArrayList<ItemSnapshot> itemSnapshots = new ArrayList<>();
    /**
     * Maps the _id column value to a cursor position, for getPositionsForIds.
     */
    private SparseArray<Integer> idToPosition = new SparseArray<>();

    @Override
    public long[] getIds() {
        // Non-null only when the most recent updateCursor found a merge; each call to updateCursor
        // resets it.
        return mergedIds;
    }

    @Override
    public long[] getFallbackIds() {
        return removedIds;
    }

    public ScrapbookAdapter(Context context, Cursor cursor) {
        this.cursor = cursor;
        this.context = context;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A null or closed cursor leaves the snapshots and id index empty and the count at 0.
        if (this.cursor != null && !this.cursor.isClosed()) {
            cursorCount = this.cursor.getCount();

            itemSnapshots.addAll(buildItemSnapshots(this.cursor));
            rebuildIdIndex();
        }

        mergedIds = null;
        removedIds = null;
    }

    /**
     * Get adapter's cursor
     *
     * @return adapter's cursor
     */
    private Cursor getCursor() {
        return cursor;
    }

    /**
     * Update cursor if data changed
     *
     * @param newCursor new cursor
     * @param immediate TRUE to force a data reset
     */
    public void updateCursor(Cursor newCursor, boolean immediate) {
        boolean dataChanged = false;
        boolean partialChanged = false;

        long startMs = System.currentTimeMillis();
        // Both are reset before the early returns, so ids from an earlier update are never
        // reported again after a no-op call.
        mergedIds = null;
        removedIds = null;
        try {
            if (cursor == newCursor) {
                return;
            }
            // A null newCursor gets past this check and gives an empty snapshot list, so an open
            // old cursor with rows is handled as the removal of every row.
            if (newCursor != null && newCursor.isClosed()) {
                return;
            }

            ArrayList<ItemSnapshot> newList = buildItemSnapshots(newCursor);

            // Forced resets skip the diff, so no merged or removed ids are recorded.
            if (immediate) {
                dataChanged = true;
                SemLogger.debug(logTag, "Force data reset");
            } else if (cursor == null || cursor.isClosed()) {
                dataChanged = true;
            } else {

                // ItemSnapshot equality uses rowId only, so these removeAll calls compare ids.
                // Example: old ids [1,2,3] and new ids [1,3,4] give inserted [4] and removed [2].
                ArrayList<ItemSnapshot> oldList = new ArrayList<>(itemSnapshots);
                ArrayList<ItemSnapshot> removedList = new ArrayList<>(oldList);
                ArrayList<ItemSnapshot> insertedList = new ArrayList<>(newList);
                insertedList.removeAll(oldList);
                removedList.removeAll(newList);

                // Inserts combined with removals trigger only a full reset and record no ids.
                if (insertedList.size() > 0 && removedList.size() > 0) {
                    dataChanged = true;
                } else if (insertedList.size() > 0) {
                    dataChanged = true;
                    SemLogger.debug(logTag, "Inserted Items: " + insertedList.size());
                } else if (removedList.size() > 0) {
                    dataChanged = true;
                    // Collects the removed row ids in removedList order; indexOf works here
                    // because equality is by rowId.
                    long[] removedOldItems = new long[removedList.size()];
                    for (ItemSnapshot snapshot : removedList) {
                        removedOldItems[removedList.indexOf(snapshot)] = snapshot.rowId;
                    }

                    boolean merged = false;
                    boolean loop = false;
                    int i = 0;
                    ArrayList<ItemSnapshot> reducedList = new ArrayList<>(newList);
                    reducedList.removeAll(removedList);
                    // Find the first remaining item whose content changed; a changed group means a merge
                    for (i = 0; i < reducedList.size(); i++) {
                        for (int j = i; j < oldList.size(); j++) {
                            if (reducedList.get(i).equals(oldList.get(j))) {
                                // A row that kept its id but changed its content hash ends the
                                // search; the group check below decides whether it is a merge
                                // target.
                                if (reducedList.get(i).contentSignature != oldList.get(j).contentSignature) {
                                    loop = true;
                                    // A row whose new groupId is null is never taken as a merge
                                    // target, even if its content changed.
                                    if (reducedList.get(i).groupId != null &&
                                            !reducedList.get(i).groupId.equals(oldList.get(j).groupId)) {
                                        merged = true;
                                    }
                                    break;
                                }
                            }
                        }
                        if (loop) {
                            break;
                        }
                    }

                    if (merged) {
                        long[] newId = new long[removedOldItems.length + 1];
                        // i is the index where the search stopped. Because none of the removed
                        // rows is in newList, reducedList holds newList's rows in the same order,
                        // so newList.get(i) is that changed row. Example: old [1,2,3], row 2
                        // removed and row 1 given a new group gives mergedIds [1,2].
                        newId[0] = newList.get(i).rowId;
                        for (int k = 1; k < newId.length; k++) {
                            newId[k] = removedOldItems[k - 1];
                        }
                        mergedIds = newId;
                        removedIds = null;
                        SemLogger.debug(logTag, "Merged Items: " + Arrays.toString(mergedIds));
                    } else {
                        // With no merge found, the removed ids are reported through getFallbackIds
                        // instead.
                        mergedIds = null;
                        removedIds = removedOldItems;
                        SemLogger.debug(logTag, "Removed Items: " + Arrays.toString(removedIds));
                    }
                } else if (insertedList.size() != 0 || removedList.size() != 0) {
                    // nothing to do
                } else {
                    // Reached only when the two snapshot lists hold the same ids, so here a change
                    // can only be in content or in order.
                    SemLogger.debug(logTag, "Check partial update");
                    for (int i = 0; i < oldList.size(); i++) {
                        // Only the first position whose hash differs is examined; the loop stops
                        // there.
                        if (oldList.get(i).contentSignature != newList.get(i).contentSignature) {
                            dataChanged = true;
                            partialChanged = true;
                            SemLogger.debug(logTag, "DataChanged Items: " + newList.get(i).rowId);
                            // A different id at the same position means the rows were reordered,
                            // which needs a full reset rather than a partial update.
                            if (oldList.get(i).rowId != newList.get(i).rowId) {
                                partialChanged = false;
                                dataChanged = true;
                                SemLogger.debug(logTag, "Reorder Items: " + newList.get(i).rowId);
                            }
                            break;
                        }
                    }
                }
            }

            // Update adapter cursor
            if (dataChanged) {
                // Cached CellData is dropped because positions and heights may no longer match the
                // new rows.
                cellCache.clear();
                cursor = newCursor;
                itemSnapshots.clear();
                itemSnapshots.addAll(newList);
                // A partial change keeps every id at its position, so the id index is left as it
                // is.
                if (!partialChanged) {
                    rebuildIdIndex();
                }
            }
        } finally {
            // Runs on every exit, early returns included, and logs how long the diff took.
            SemLogger.debug(logTag, "dataChanged[" + (System.currentTimeMillis() - startMs) +
                    "ms]: " + dataChanged + ", partialChanged: " + partialChanged);
        }

        if (dataChanged && !partialChanged) {
            // A full change or a reorder calls notifyDataSetChanged; a content-only change at
            // unchanged positions calls notifyDataSetInvalidated instead.
            notifyDataSetChanged();
        } else if (dataChanged && partialChanged) {
            notifyDataSetInvalidated();
        } else {
            SemLogger.debug(logTag, "Do nothing!");
        }
    }

    @Override
    public int getCount() {
        Cursor cursor = getCursor();
        // The count comes from the cursor itself, not from the snapshot list or cursorCount.
        return (cursor == null || cursor.isClosed()) ? 0 : cursor.getCount();
    }

    @Override
    public Object getItem(int position) {
        Cursor cursor;
        // A cached entry is returned without touching the cursor, so a position is loaded and
        // measured only once until the cache is cleared.
        CellData cellData = cellCache.get(position);
        if (cellData == null) {
            cursor = getCursor();
            if (cursor != null && !cursor.isClosed()) {
                // A position past the end is logged and null is returned; getView then returns a
                // null view.
                if (cursor.getCount() <= position) {
                    SemLogger.error(logTag, "getItem() : cursor.getCount(" + cursor.getCount() +
                            ") <= position(" + position + ")");
                } else {
                    cellData = new CellData();
                    cursor.moveToPosition(position);
                    cellData.loadFromCursor(cursor);
                    // rowId is overwritten with the list position, so on CellData it holds a
                    // position, not the database id.
                    cellData.rowId = position;
                    cellCache.put(position, cellData);

                    // templateProvider is dereferenced here, so setTemplateProvider must be called
                    // before the first getItem.
                    CellRenderer cellRenderer = this.templateProvider.getRenderer(cellData.type);

                    int startOffset = templateProvider.getStartOffset();
                    if (cellRenderer != null) {
                        // The height depends on selectionMode, which is why setSelectionMode
                        // clears the cache.
                        int cellHeight = cellRenderer.measureHeight(cellData, selectionMode);
                        int endOffset = templateProvider.getEndOffset();
                        cellData.height = cellHeight;

                        if (TextUtils.isEmpty(cellData.cropText1) &&
                                !ContentType.TEXT.getType().equals(cellData.type)) {
                            int textOffset = 0 + startOffset;
                            if (TextUtils.isEmpty(cellData.cropText3)) {
                                textOffset += endOffset;
                            }
                        }
                    }
                    // The text height is stored even when no renderer exists for the type.
                    cellData.textHeight = templateProvider.getTextHeight();
                } // cursor count
            }
        } // cache not found

        return cellData;
    }

    /**
     * Get cursor positions for the given row ids
     *
     * @param ids list of row ids
     *
     * @return list of cursor positions for the given ids that are known
     */
    public ArrayList<Integer> getPositionsForIds(List<Integer> ids) {
        ArrayList<Integer> positions = new ArrayList<>();

        // Ids missing from the index are skipped, so the result can be shorter than the input.
        // Example: ids [5,9] with only 5 at position 0 give [0].
        for (Integer id : ids) {
            if (idToPosition.get(id) != null) {
                positions.add(idToPosition.get(id));
            }
        }
        return positions;
    }

    @Override
    public long getItemId(int position) {
        // -1 is returned when the cursor is null or closed, the position is out of range, or the
        // move fails.
        long itemId = -1;

        Cursor cursor = getCursor();
        if (cursor != null && !cursor.isClosed()) {
            int count = cursor.getCount();
            if (count > position) {
                if (cursor.moveToPosition(position)) {
                    itemId = cursor.getInt(cursor.getColumnIndex("_id"));
                }
            }
        }
        return itemId;
    }


    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public boolean hasStableIds() {
        // Ids come from the _id column, which stays the same for a row when positions shift.
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SemLogger.verbose(logTag, "getView : position = " + position);

        Cursor cursor = getCursor();
        // Loads through the cache, which moves the cursor only when the entry is not cached yet.
        CellData cellData = (CellData)getItem(position);
        if (cellData == null) {
            SemLogger.error(logTag, "Cell Data is not set!! return null");
            // With no data, null is returned instead of a view.
            convertView = null;
        } else {
            if (cursor != null && !cursor.isClosed()) {
                cursor.moveToPosition(position);
                ContentType type = ContentType.getByType(cellData.type);
                if (type == null) {
                    SemLogger.error(logTag, "getView() : content is null!!, unable to create view!");
                    convertView = null;
                } else {
                    CellRenderer cellRenderer = templateProvider.getRenderer(cellData.type);
                    if (cellRenderer == null) {
                        SemLogger.error(logTag, "getView() : templateCell is null!!, unable to create view!");
                        convertView = null;
                    } else {
                        CellViewState cellState;
                        if (convertView == null) {
                            // A new view is inflated from the renderer's layout and must be a
                            // CellView; its state object comes fresh from the template provider.
                            convertView = inflater.inflate(cellRenderer.getViewType(), null);
                            if (convertView == null) {
                                return convertView;
                            }
                            ((CellView)convertView).bindItem(this.templateProvider);
                            cellState = this.templateProvider.getCellState();
                        } else {
                            // A recycled view carries the state object that was stored in its tag
                            // on an earlier bind.
                            cellState = (CellViewState)convertView.getTag();
                        }

                        type.init(context, convertView);
                        // The state takes this row's id and the content type's action, then goes
                        // back into the tag so the next recycle finds it.
                        cellState.column = cellData.id;
                        cellState.action = type.mCellAction;
                        convertView.setTag(cellState);

                        ImageView view = (ImageView)convertView.findViewById(R.id.merge_cue);
                        // The merge cue shows only for rows with a non-empty group id.
                        if (!TextUtils.isEmpty(cellData.groupId)) {
                            view.setVisibility(View.VISIBLE);
                        } else {
                            view.setVisibility(View.GONE);
                        }

                        // The renderer fills the views first, and then the template provider binds
                        // the cell with its state.
                        cellRenderer.bindViews(convertView, cellData, selectionMode);
                        templateProvider.bindCell(convertView, cellData, cellState);
                    }
                }
            }
        }
        return convertView;
    }

    @Override
    public void onScreenModeChanged(boolean largeScreen) {
        // Cell heights were measured for the old screen mode.
        cellCache.clear();
        notifyDataSetChanged();
    }

    public void setSelectionMode(boolean selectionMode) {
        // No notification is sent here; the cache is filled again on later getItem calls.
        this.selectionMode = selectionMode;
        // Cell heights were measured for the old selection mode.
        cellCache.clear();
    }

    /**
     * Set scrapbook list view template specialized object to this adapter.
     *
     * @param templateProvider
     */
    public void setTemplateProvider(CellTemplate2 templateProvider) {
        this.templateProvider = templateProvider;
    }

    /**
     * Set partial mode.
     *
     * @param partialMode partial mode.
     */
    public void setPartialMode(boolean partialMode) {
        this.partialMode = partialMode;
    }

    private ArrayList<ItemSnapshot> buildItemSnapshots(Cursor cursor) {
        ArrayList<ItemSnapshot> list = new ArrayList<>();

        // A null, closed or empty cursor gives an empty list, so an update to such a cursor looks
        // like every old row was removed.
        if (cursor == null || cursor.isClosed() || cursor.getCount() == 0) {
            return list;
        }

        final String[] columns = {
                "_id",
                "type",
                "crop_image_path",
                "crop_image_width",
                "crop_image_height",
                "crop_text1",
                "crop_text2",
                "crop_text3",
                "crop_text4",
                "has_drawing_memo",
                "crop_shape",
                "focus_rect",
                "crop_time",
                "original_contents",
                "group_id",
                "order_in_group"
        };

        RowHasher rowHasher = new RowHasher();
        rowHasher.setColumns(columns);
        // The caller's cursor position is saved and restored at the end, so taking snapshots does
        // not disturb it.
        int oldPosition = cursor.getPosition();

        // Moving to -1 makes the first moveToNext land on row 0.
        cursor.moveToPosition(-1);
        int idIndex = cursor.getColumnIndex("_id");
        int groupIndex = cursor.getColumnIndex("group_id");
        while (cursor.moveToNext()) {
            int id = cursor.getInt(idIndex);
            String groupId = cursor.getString(groupIndex);
            // The hash covers the listed columns, so a change in any of them, group_id and
            // order_in_group included, changes the signature.
            int signature = rowHasher.hashRow(cursor);
            list.add(new ItemSnapshot(id, groupId, signature));
        }
        cursor.moveToPosition(oldPosition);
        return list;
    }

    private void rebuildIdIndex() {
        idToPosition.clear();
        if (cursor != null && !cursor.isClosed()) {
            // The index is rebuilt from the current cursor, which is left past its last row
            // afterwards.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                idToPosition.put(cursor.getInt(cursor.getColumnIndex("_id")), cursor.getPosition());
            }
        }
    }
}
