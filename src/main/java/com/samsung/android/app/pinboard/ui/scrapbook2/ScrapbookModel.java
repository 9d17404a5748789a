/*
 * Holds the state behind the scrapbook screen: the category list, the selected category and its
 * clip cursor, view mode, selection, drag, task state and storage permission. It fans each change
 * out to its registered listeners. Setters mostly compare with the current value and notify only
 * on a change, but setState and the select calls notify unconditionally. Content changes arrive
 * through observers registered in registerObservers; these defer while a task runs, then reach
 * reloadCategories and the cursor requery through delayed handler messages that collapse bursts
 * into one run. The model owns clipCursor and closes the cursors it replaces or rejects.
 */
package com.samsung.android.app.pinboard.ui.scrapbook2;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.view.View;

import com.samsung.android.app.pinboard.SmartClipUris;
import com.samsung.android.app.pinboard.clipmeta.CategoryHelper;
import com.samsung.android.app.pinboard.clipmeta.CategoryItem;
import com.samsung.android.app.pinboard.clipmeta.ContentManager;
import com.samsung.android.app.pinboard.ui.PinboardPreferences;
import com.samsung.android.app.pinboard.ui.controller.model.CategoryInfo;
import com.samsung.android.app.pinboard.ui.controller.model.OnBoundsChanged;
import com.samsung.android.app.pinboard.ui.controller.model.OnCategoriesLoaded;
import com.samsung.android.app.pinboard.ui.controller.model.OnCountChanged;
import com.samsung.android.app.pinboard.ui.controller.model.OnCursorLoaded;
import com.samsung.android.app.pinboard.ui.controller.model.OnFlagChanged;
import com.samsung.android.app.pinboard.ui.controller.model.OnIdClicked;
import com.samsung.android.app.pinboard.ui.controller.model.OnIdRemoved;
import com.samsung.android.app.pinboard.ui.controller.model.OnIdsSelected;
import com.samsung.android.app.pinboard.ui.controller.model.OnItemToggled;
import com.samsung.android.app.pinboard.ui.controller.model.OnModeChanged;
import com.samsung.android.app.pinboard.ui.controller.model.OnNameChanged;
import com.samsung.android.app.pinboard.ui.controller.model.OnStateChanged;
import com.samsung.android.app.pinboard.ui.controller.model.SelectionMarker;
import com.samsung.android.app.pinboard.ui.controller.model.TaskState;
import com.samsung.android.app.pinboard.ui.controller.model.TaskStatus;
import com.samsung.android.app.pinboard.ui.controller.model.TouchCallback;
import com.samsung.android.app.pinboard.ui.controller.model.ViewMode;
import com.samsung.android.app.pinboard.ui.task.Task;
import com.samsung.android.app.pinboard.ui.task.TaskQueue;
import com.samsung.android.app.pinboard.ui.task.TaskResult;
import com.samsung.android.app.pinboard.util.SemLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ScrapbookModel {

    // Visual States
    private ViewMode mode = ViewMode.INITIAL;
    /**
     * Registered on CATEGORY_URI; categoryObserver is registered on CLIP_META_URI and itemObserver
     * on META_URI, and the first two are also replayed by the handlers and ReloadRunnable.
     */
    ContentObserver clipObserver;
    ContentObserver categoryObserver;
    ContentObserver itemObserver;
    /**
     * Both observers check this before touching data: while status is BUSY or type is anything but
     * NONE they postpone their work by 300 ms.
     */
    TaskState state = new TaskState(TaskStatus.IDLE, new TaskResult());

    // View Data
    private boolean categoryOpened = false;
    /**
     * Package-visible because CursorHandler reads it to requery; reloadCategories falls back to -2
     * when this category disappears.
     */
    int categoryId = 0;
    private int templateId = 0;
    private String categoryName = null;
    /**
     * Starts at -1 so the first real count loaded differs and reaches the display-count listeners.
     */
    private int categoryDisplayCount = -1;
    /**
     * Same value setContentFilter uses when the name it gets matches none of its cases.
     */
    private int contentFilter = 4369;
    /**
     * Cleared and refilled in place by reloadCategories, so it stays the same object across
     * reloads and anyone holding it sees the latest contents.
     */
    List<CategoryInfo> categories = new ArrayList<>();
    boolean dragActive = false;

    private TaskQueue actionQueue = new TaskQueue();
    /**
     * Owned by the model: setClipCursor closes whichever cursor it drops, so callers must not
     * close a cursor after handing it over.
     */
    private Cursor clipCursor = null;
    // 1 means the permission has not been checked yet
    private int storagePermission = 1;
    private SelectionCache selectionCache;

    // Listeners
    private final List<OnIdRemoved> displayCountListeners = new ArrayList<>();
    /**
     * Each add method skips a listener already present (by equals), and notify methods walk the
     * lists in registration order. A listener that adds or removes listeners from inside its
     * callback makes the ArrayList iterator throw ConcurrentModificationException.
     */
    private final List<OnItemToggled> categoryOpenListeners = new ArrayList<>();
    private final List<OnModeChanged> modeListeners = new ArrayList<>();
    private final List<OnCategoriesLoaded> categoryListListeners = new ArrayList<>();
    private final List<OnCountChanged> categoryChangedListeners = new ArrayList<>();
    private final List<SelectionMarker> displayListeners = new ArrayList<>();
    private final List<OnCursorLoaded> contentListListeners = new ArrayList<>();
    private final List<OnIdsSelected> selectedItemListeners = new ArrayList<>();
    private final List<OnNameChanged> categoryNameListeners = new ArrayList<>();
    private final List<OnIdClicked> categoryTemplateListeners = new ArrayList<>();
    private final List<OnStateChanged> stateListeners = new ArrayList<>();
    private final List<TouchCallback> dragListeners = new ArrayList<>();
    private final List<OnFlagChanged> storagePermissionListeners = new ArrayList<>();
    private final List<OnBoundsChanged> selectionListeners = new ArrayList<>();

    /**
     * Last range passed to setSelectionRange; both start at 0, so a first call with (0, 0)
     * notifies nobody.
     */
    private int rangeEnd = 0;
    private int rangeStart = 0;



    /**
     * Pushes the current display count; setCategoryDisplayCount calls this only when the value
     * changed.
     */
    public void notifyCategoryDisplayCountChanged() {
        SemLogger.debug("ScrapbookModel", "notifyCategoryDisplayCountChangedObservers: " + getCategoryDisplayCount());
        for (OnIdRemoved l : displayCountListeners) {
            l.onIdRemoved(getCategoryDisplayCount());
        }
    }

    public void addCategoryOpenListener(OnItemToggled lis) {
        if (!categoryOpenListeners.contains(lis))
            categoryOpenListeners.add(lis);
    }

    /**
     * Passes dimView through untouched; setCategoryOpened calls this only when the opened flag
     * flips.
     */
    public void notifyCategoryOpened(View dimView, boolean opened){
        SemLogger.debug("ScrapbookModel", "notifyCategoryOpenedObservers: " + opened);
        for (OnItemToggled l: categoryOpenListeners)
            l.onItemToggled(dimView, opened);
    }

    public void addModeListener(OnModeChanged lis) {
        if (!modeListeners.contains(lis))
            modeListeners.add(lis);
    }

    public void notifyModeChanged(ViewMode mode){
        SemLogger.debug("ScrapbookModel", "notifyModeChangedObservers: " + mode);
        for (OnModeChanged l: modeListeners)
            l.onModeChanged(mode);
    }

    public void removeModeListener(OnModeChanged lis) {
        modeListeners.remove(lis);
    }
    public void addCategoryListListener(OnCategoriesLoaded lis) {
        if (!categoryListListeners.contains(lis))
            categoryListListeners.add(lis);
    }

    public void notifyCategoryListUpdated() {
        SemLogger.debug("ScrapbookModel", "notifyCategoryListUpdatedObservers: " + getCategories().size());
        for (OnCategoriesLoaded l : categoryListListeners)
            l.onCategoriesLoaded(getCategories());
    }

    public void addCategoryChangedListener(OnCountChanged lis) {
        if (!categoryChangedListeners.contains(lis))
            categoryChangedListeners.add(lis);
    }

    public void notifyCategoryChanged() {
        SemLogger.debug("ScrapbookModel", "notifyCategoryChangedObservers: " + getCategoryId());
        for (OnCountChanged il : categoryChangedListeners)
            il.onCountChanged(getCategoryId());
    }

    public void addDisplayListener(SelectionMarker lis) {
        if (!displayListeners.contains(lis))
            displayListeners.add(lis);
    }

    public void addContentListListener(OnCursorLoaded lis) {
        if (!contentListListeners.contains(lis))
            contentListListeners.add(lis);
    }

    public void removeContentListListener(OnCursorLoaded lis) {
        contentListListeners.remove(lis);
    }

    public void notifyContentListUpdated() {
        SemLogger.debug("ScrapbookModel", "notifyContentListUpdatedObservers: " + getClipCursor());
        for (OnCursorLoaded l : contentListListeners)
            l.onCursorLoaded(getClipCursor());
    }

    public void addSelectedItemListener(OnIdsSelected lis) {
        if (!selectedItemListeners.contains(lis))
            selectedItemListeners.add(lis);
    }

    public void removeSelectedItemListener(OnIdsSelected lis) {
        selectedItemListeners.remove(lis);
    }

    public void notifySelectedItemUpdated() {
        SemLogger.debug("ScrapbookModel", "notifySelectedItemUpdatedObservers: " + getSelectedItemIds().size());
        for (OnIdsSelected l : selectedItemListeners)
            l.onIdsSelected(getSelectedItemIds());
    }

    public void addCategoryNameListener(OnNameChanged lis) {
        if (!categoryNameListeners.contains(lis))
            categoryNameListeners.add(lis);
    }

    public void removeCategoryNameListener(OnNameChanged lis) {
        categoryNameListeners.remove(lis);
    }

    public void notifyCategoryNameChanged() {
        SemLogger.debug("ScrapbookModel", "notifyCategoryNameChangedObservers: " + getCategoryName());
        for (OnNameChanged l : categoryNameListeners)
            l.onNameChanged(getCategoryName());
    }

    public void addCategoryTemplateListener(OnIdClicked lis) {
        if (!categoryTemplateListeners.contains(lis))
            categoryTemplateListeners.add(lis);
    }

    public void removeCategoryTemplateListener(OnIdClicked lis) {
        categoryTemplateListeners.remove(lis);
    }

    public void notifyCategoryTemplateChanged(int templateId) {
        SemLogger.debug("ScrapbookModel", "notifyCategoryTemplateChangedObservers: " + templateId);
        for (OnIdClicked l : categoryTemplateListeners)
            l.onIdClicked(templateId);
    }

    public void addDragListener(TouchCallback lis) {
        if (!dragListeners.contains(lis))
            dragListeners.add(lis);
    }

    public void removeDragListener(TouchCallback lis) {
        dragListeners.remove(lis);
    }

    /**
     * Action 0 clears the flag and dismisses every listener. Action 1 offers the move to every
     * listener, because |= does not short-circuit, and latches the flag true once any listener
     * returns true; results false then true leave it true. Action 2 hands the latched flag to
     * onEditToggled, then clears it. Other action values do nothing.
     */
    public void notifyDragChanged(int action, float x, float y) {
        SemLogger.debug("ScrapbookModel", "notifyDragChangedObservers: "+ action + ", [" +x+ "," +y+ "]: " + dragActive);
        if(action == 0) {
            dragActive = false;
            for (TouchCallback l : dragListeners)
                l.onDismiss();
        } else if(1 == action) {
            for (TouchCallback l : dragListeners)
                dragActive |= l.onTouchMove(x, y);
        } else if (2 == action) {
            for (TouchCallback l : dragListeners)
                l.onEditToggled(dragActive);
            dragActive = false;
        }
    }

    public void addStoragePermissionListener(OnFlagChanged lis) {
        if (!storagePermissionListeners.contains(lis))
            storagePermissionListeners.add(lis);
    }

    public void removeStoragePermissionListener(OnFlagChanged lis) {
        storagePermissionListeners.remove(lis);
    }

    public void notifySelectionChanged(int oldStart, int oldEnd, int newStart, int newEnd) {
        for (OnBoundsChanged lis : selectionListeners)
            lis.onBoundsChanged(oldStart, oldEnd, newStart, newEnd);
    }

    public void addSelectionListener(OnBoundsChanged lis) {
        if (!selectionListeners.contains(lis))
            selectionListeners.add(lis);
    }

    public void removeSelectionListener(OnBoundsChanged lis) {
        selectionListeners.remove(lis);
    }

    /**
     * Stores the boolean as PERMISSION_GRANTED or PERMISSION_DENIED and acts only when that
     * differs from the cached value, including the unchecked sentinel 1. On a grant it closes the
     * current cursor and schedules a requery in 200 ms; clipCursor still points at the closed
     * cursor until that requery lands. Listeners receive hasStoragePermission(), which reads the
     * value just stored.
     */
    public void updateStoragePermission(boolean newVal) {

        int val = newVal ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        if (storagePermission!=val) {
            storagePermission = val;
            if (newVal) {
                Cursor oldCursor = getClipCursor();
                if (oldCursor!=null)
                    oldCursor.close();

                scheduleReload();
            }

            notifyStoragePermissionChanged(hasStoragePermission());
        }
    }

    /**
     * Puts the unchecked sentinel back so the next hasStoragePermission asks the system again.
     */
    public void resetStoragePermission() {
        storagePermission = 1;
    }

    /**
     * Caches the checkSelfPermission result on first use; the sentinel 1 cannot collide, since
     * that call returns only PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1).
     */
    public boolean hasStoragePermission() {
        if (storagePermission==1) {
            // permission has not been checked yet
            storagePermission = context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        return storagePermission==PackageManager.PERMISSION_GRANTED;
    }

    public void notifyStoragePermissionChanged(boolean granted) {
        SemLogger.debug("ScrapbookModel", "notifyStoragePermissionChangedObserver: " + granted);
        for (OnFlagChanged l : storagePermissionListeners)
            l.onFlagChanged(granted);
    }

    /**
     * Package-visible so CursorHandler can query with it.
     */
    final Context context;

    /**
     * The no-argument Handler constructors bind to the calling thread's Looper, so the model must
     * be built on a thread that has one, and all deferred work runs there. The pairing routes
     * retries back to their source: clipChangeHandler holds a CategoryChangeHandler, which replays
     * clipObserver. categoryChangeHandler holds a ClipChangeHandler, which replays
     * categoryObserver.
     */
    public ScrapbookModel(Context ctx) {
        context = ctx;
        selectionCache = new SelectionCache(ctx);

        clipChangeHandler = new CategoryChangeHandler(this);
        categoryChangeHandler = new ClipChangeHandler(this);
        clipObserver = new ClipObserver(this, new Handler());
        categoryObserver = new CategoryObserver(this, new Handler());
        itemObserver = new ContentChangeObserver(this, new Handler());
        reloadHandler = new ReloadHandler(this);
        cursorHandler = new CursorHandler(this);
    }


    /**
     * Registers with descendant notifications on. It then posts ReloadRunnable 500 ms later on the
     * calling thread's Looper, so data loads once even if no change arrives. unregisterObservers
     * with the same instance undoes the registration.
     */
    public void registerObservers() {
        context.getContentResolver().registerContentObserver(SmartClipUris.CATEGORY_URI, true, clipObserver);
        context.getContentResolver().registerContentObserver(SmartClipUris.CLIP_META_URI, true, categoryObserver);
        context.getContentResolver().registerContentObserver(SmartClipUris.META_URI, true, itemObserver);
        new Handler().postDelayed(new ReloadRunnable(this), 500L);
    }

    /**
     * Only the content observers are removed; messages already queued on the handlers and a
     * pending ReloadRunnable can still run afterwards.
     */
    public void unregisterObservers() {
        context.getContentResolver().unregisterContentObserver(clipObserver);
        context.getContentResolver().unregisterContentObserver(categoryObserver);
        context.getContentResolver().unregisterContentObserver(itemObserver);
    }


    public String getCategoryName() {
        return categoryName;
    }

    public int getCategoryDisplayCount() {
        return categoryDisplayCount;
    }

    /**
     * 0 when no cursor is loaded.
     */
    public int getContentCount() {
        return clipCursor != null ? clipCursor.getCount() : 0;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getTemplateId() {
        return templateId;
    }

    /**
     * Notifies only on a change, so repeated loads of the same count stay silent.
     */
    public void setCategoryDisplayCount(int categoryDisplayCount) {
        if (this.categoryDisplayCount!=categoryDisplayCount) {
            this.categoryDisplayCount = categoryDisplayCount;
            notifyCategoryDisplayCountChanged();
        }
    }

    /**
     * categoryId is assigned first because setTemplateId persists the template against categoryId.
     * The steps run in order: store the preference, load name and template (each notifies only on
     * its own change), notify, close the old cursor, then query the new category's crop items
     * synchronously.
     */
    public void setCategoryId(int categoryId) {
        if (this.categoryId != categoryId) {
            this.categoryId = categoryId;
            PinboardPreferences.setCategory(context, categoryId);
            setCategoryName(CategoryHelper.getCategoryName(context, categoryId));
            setTemplateId(CategoryHelper.getTemplateType(context, categoryId));
            notifyCategoryChanged();

            Cursor oldCursor = getClipCursor();
            if (oldCursor!=null)
                oldCursor.close();

            setClipCursor(ContentManager.queryCropItems(context, categoryId));
        }
    }

    /**
     * A null current name always counts as a change, so setting null twice notifies both times.
     */
    public void setCategoryName(String categoryName) {
        if (this.categoryName == null || !this.categoryName.equals(categoryName)) {
            this.categoryName = categoryName;
            notifyCategoryNameChanged();
        }
    }

    /**
     * Persists the template for the current categoryId before notifying, so a caller switching
     * category must update categoryId first, as setCategoryId does.
     */
    public void setTemplateId(int templateId) {
        if (this.templateId != templateId) {
            this.templateId = templateId;
            CategoryHelper.setTemplateType(context, categoryId, templateId);
            notifyCategoryTemplateChanged(templateId);
        }
    }

    /**
     * Enum compareTo compares ordinals, so this is an equality check. A null argument throws once
     * a mode is set and is accepted only while the current mode is null. Every real change empties
     * the selection cache before listeners hear of it.
     */
    public void setMode(ViewMode mode) {
        if (this.mode == null || this.mode.compareTo(mode) != 0) {
            this.mode = mode;
            selectionCache.clear();
            notifyModeChanged(mode);
        }
    }

    public void setCategoryOpened(View dimView, boolean opened) {
        if (categoryOpened != opened) {
            categoryOpened = opened;
            notifyCategoryOpened(dimView, opened);
        }
    }


    /**
     * The select and deselect calls notify even when the cache did not change.
     */
    public void selectItem(int id) {
        selectionCache.addItem(id);
        notifySelectedItemUpdated();
    }

    public void deselectItem(int id) {
        selectionCache.removeEverywhere(id);
        notifySelectedItemUpdated();
    }

    /**
     * Fills the selection for the current category from the database rather than from the loaded
     * cursor.
     */
    public void selectAll() {
        selectionCache.loadFromDatabase(categoryId);
        notifySelectedItemUpdated();
    }

    public void deselectAll() {
        selectionCache.clearByFilter(categoryId);
        notifySelectedItemUpdated();
    }

    public boolean isSelected(int id) { return selectionCache.isSelected(id); }
    /**
     * Compares the loaded cursor's row count with the cache's count for the current category, so
     * with no cursor loaded it is true only when that count is 0.
     */
    public boolean isAllSelected() { return getContentCount()==selectionCache.countOf(categoryId); }
    /**
     * On a change, listeners get the new cursor before the old one is closed, then selection
     * listeners are refreshed since the rows may differ. Passing null while a cursor is loaded
     * counts as a change, so listeners receive null and the old cursor is closed. When content
     * matches, the incoming cursor is closed unless it is the current object, so the caller gives
     * up the cursor either way.
     */
    public void setClipCursor(Cursor cursor) {
        if (!isCursorContentSame(clipCursor, cursor)) {
            Cursor oldCursor = clipCursor;
            clipCursor = cursor;
            notifyContentListUpdated();
            if (oldCursor != null)
                oldCursor.close();
            notifySelectedItemUpdated();
        } else {
            // same content: keep the current cursor and drop the new one
            if (clipCursor != cursor && cursor != null)
                cursor.close();
            SemLogger.debug("ScrapbookModel", "discard notify for clipdata");
        }
    }
    public Cursor getClipCursor(){
        return this.clipCursor;
    }

    public ViewMode getMode() {
        return mode;
    }

    public List<Integer> getSelectedItemIds() {
        return selectionCache.getList(categoryId);
    }

    public List<Integer> getAllItemIds() {
        return selectionCache.getNonEmptyCategories();
    }


    /**
     * Returns the live list, not a copy; reloadCategories rewrites its contents.
     */
    public List<CategoryInfo> getCategories() { return categories;
    }

    /**
     * Always notifies, even if newState equals the old one; the observers read state directly and
     * defer while it is busy.
     */
    public void setState(TaskState newState) {
        TaskState oldState = state;
        state = newState;
        notifyStateChanged(oldState, newState);
    }

    public void notifyStateChanged(TaskState oldState, TaskState newState) {
        SemLogger.debug("ScrapbookModel", "notifyStateChanged: " + oldState + ", " + newState);
        for (OnStateChanged lis : stateListeners)
            lis.onStateChanged(oldState, newState);
    }

    public void addStateListener(OnStateChanged lis) {
        if (!stateListeners.contains(lis))
            stateListeners.add(lis);
    }

    public int getCategoryCount() { return CategoryHelper.getUncategorisedCount(context); }

    public int getSelectedCount() { return selectionCache.getList(categoryId).size(); }

    /**
     * Counts items in category -2, the id reloadCategories falls back to.
     */
    public int getClipCount() { return CategoryHelper.getItemCount(context, -2, 0); }

    public void addAction(Task a) { actionQueue.enqueue(a); }

    public void clearActions() { actionQueue.cancelCurrent(); }

    /**
     * Listeners receive the old start and end first and the new ones last.
     */
    public void setSelectionRange(int start, int end) {
        // Example: range (0, 3) set to (0, 5) notifies with 0, 3, 0, 5; setting (0, 5) again
        // notifies nobody.
        if (start != rangeStart || end != rangeEnd) {
            int oldStart = rangeStart;
            int oldEnd = rangeEnd;
            rangeStart = start;
            rangeEnd = end;
            notifySelectionChanged(oldStart, oldEnd, start, end);
        }
    }

    public void onDrag(int action, float x, float y) {
        notifyDragChanged(action, x, y);
    }
    public int getContentFilter() { return contentFilter; }
    /**
     * Only the video case matches by substring, so "music_video" maps like "video", while text,
     * image and youtube must match exactly. Any other name falls back to the default value, and a
     * null name throws NullPointerException.
     */
    public void setContentFilter(String contentFilter) {
        int typeFilter = 4369;
        if(contentFilter.contains("video")) {
            typeFilter = 4353;
        } else if(contentFilter.equals("text")) {
            typeFilter = 4113;
        } else if(contentFilter.equals("image")) {
            typeFilter = 273;
        } else if(contentFilter.equals("youtube")) {
            typeFilter = 4368;
        }
        this.contentFilter = typeFilter;
    }

    /**
     * The field keeps the closed cursor afterwards; nothing here sets it to null.
     */
    public void closeClipCursor(){
        if (clipCursor!=null)
            clipCursor.close();
    }

    /**
     * Cheap checks run first: identity, null, column names, row count and closed state, any
     * mismatch returning false. Only then are rows hashed pairwise over META_COLUMNS, so
     * differences in columns outside that list, or in float or null values, compare as equal.
     * Example: two 3-row cursors differing only in crop_text1 of row 2 return false at that row.
     */
    private synchronized boolean isCursorContentSame(Cursor oldCursor, Cursor mNewCursor) {
        long start = System.currentTimeMillis();

        final String[] META_COLUMNS = {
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

        // The outer finally logs elapsed time on every return path, early returns included.
        try {
                if (oldCursor==mNewCursor)
                    return true;
                else if (oldCursor==null || mNewCursor==null)
                    return false;
                else if (!Arrays.equals(oldCursor.getColumnNames(), mNewCursor.getColumnNames()))
                    return false;
                else if (oldCursor.getCount() != mNewCursor.getCount()) {
                    return false;
                }
                else if (oldCursor.isClosed() != mNewCursor.isClosed())
                    return false;
                else {
                    RowHasher hsa = new RowHasher();
                    hsa.setColumns(META_COLUMNS);

                    int pos1 = oldCursor.getPosition();
                    int pos2 = mNewCursor.getPosition();

                    // Cursor positions are restored in this finally so callers holding either
                    // cursor find it where they left it, even after an early return.
                    try {
                        oldCursor.moveToPosition(-1);
                        mNewCursor.moveToPosition(-1);

                        // Counts were already found equal, so both cursors run out on the same
                        // step.
                        while (oldCursor.moveToNext() && mNewCursor.moveToNext()) {
                            if (hsa.hashRow(oldCursor) != hsa.hashRow(mNewCursor))
                                return false;
                        }

                    } finally {
                        oldCursor.moveToPosition(pos1);
                        mNewCursor.moveToPosition(pos2);
                    }
                }

                return true;
        } finally {
            SemLogger.debug("ScrapbookModel", "time to compare cursor: " + (System.currentTimeMillis() - start));
        }
    }

    /**
     * New CategoryInfo objects get their counts and previews before the swap, so listeners never
     * see a half-filled list. Selection entries are dropped for ids that vanished and created for
     * every current id. Example: old ids [-2, 5, 7] and new ids [-2, 7] leave [5] after removeAll,
     * so only category 5 is removed from the cache.
     */
    final void reloadCategories() {
        ArrayList<CategoryItem> rawCategories = CategoryHelper.getCategoriesExcluding(context, null);
        ArrayList<CategoryInfo> newCategories = new ArrayList<>();
        for (CategoryItem item : rawCategories) {
            CategoryInfo info = new CategoryInfo();
            info.id = item.id;
            info.displayName = item.name;
            newCategories.add(info);
        }

        loadItemCounts(newCategories);
        loadItemPreviews(newCategories);

        ArrayList<Integer> oldIds = new ArrayList<>();
        ArrayList<Integer> newIds = new ArrayList<>();

        for (CategoryInfo c: categories)
            oldIds.add(c.id);
        for (CategoryInfo c: newCategories)
            newIds.add(c.id);

        oldIds.removeAll(newIds);
        for (int id: oldIds)
            selectionCache.removeCategory(id);

        for (CategoryInfo c : newCategories)
            selectionCache.ensureCategory(c.id);

        //update model
        categories.clear();
        categories.addAll(newCategories);

        // Also falls back when fewer than two categories remain and the current one is the
        // default; otherwise the current category's name is refreshed if it was renamed.
        if (!CategoryHelper.categoryExists(context, categoryId) || (categories.size()<2 && CategoryHelper.isDefaultCategory(categoryId))) {
            setCategoryId(-2); // case: current category deleted, change to default category
        }
        else {
            for (CategoryInfo c : newCategories) {
                if (c.id==categoryId && (categoryName==null || !categoryName.equals(c.displayName)))
                    setCategoryName(c.displayName);
            }
        }

        // Runs last, after any category switch above, so listeners see the final list.
        notifyCategoryListUpdated();
    }


    Handler clipChangeHandler;
    Handler categoryChangeHandler;
    Handler reloadHandler;
    private Handler cursorHandler;

    /**
     * Repeated calls within 200 ms collapse into one query, because CursorHandler removes other
     * pending what-0 messages when it fires.
     */
    final void scheduleReload() {
        cursorHandler.sendEmptyMessageDelayed(0, 200);
    }

    /**
     * Writes counts into the given objects in place, then also refreshes the display count of the
     * current categoryId, whatever list was passed.
     */
    void loadItemCounts(List<CategoryInfo> newCategories) {

        for (CategoryInfo c : newCategories) {
            c.count = CategoryHelper.getItemCount(context, c.id, 0);
        }

        setCategoryDisplayCount(CategoryHelper.getItemCount(context, categoryId, 0));

    }

    /**
     * Keeps the first four ids in the order returned and clears old previews first. A category
     * with 6 ids keeps the first 4, one with 2 keeps both, and an empty one ends with none.
     */
    void loadItemPreviews(List<CategoryInfo> newCategories) {
        for (CategoryInfo c : newCategories) {
            List<Integer> ids = ContentManager.getCropIdsByCategory(context, c.id);
            c.lastClips.clear();
            for (int i = 0; i < 4; i++) {
                if (i < ids.size())
                    c.lastClips.add(ids.get(i));
            }
        }
    }


}
