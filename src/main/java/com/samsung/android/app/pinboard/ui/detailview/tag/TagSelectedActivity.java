/*
 * Screen for picking tags for one or more clips, with at most ten checked. On creation it reads
 * the clip ids and the already entered tags from the intent, or the two tag lists from saved state
 * after recreation. It then merges all known tag names with the original ones into checked or
 * unchecked entries shown in a list view. Selection changes go through tagEntries and currentTags;
 * updateSelectionUi and updateDoneMenuItem then refresh the count text, the select-all box and the
 * Done item. Done sets an OK result with the checked names under selected_tag_list and closes the
 * screen.
 */
package com.samsung.android.app.pinboard.ui.detailview.tag;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.SmartClipUris;
import com.samsung.android.app.pinboard.clipmeta.TagHelper;
import com.samsung.android.app.pinboard.compat.LayoutParamsWrapper;
import com.samsung.android.app.pinboard.compat.ListViewWrapper;
import com.samsung.android.app.pinboard.compat.MultiWindowWrapper;
import com.samsung.android.app.pinboard.ui.detailview.ToastHelper;
import com.samsung.android.app.pinboard.util.FeatureUtils;
import com.samsung.android.app.pinboard.util.FontUtil;
import com.samsung.android.app.pinboard.util.SemLogger;
import com.samsung.android.app.pinboard.util.MultiwindowUtils;
import com.samsung.android.app.pinboard.util.PinboardUtils;
import com.samsung.android.app.pinboard.util.WindowUtils;

import java.util.ArrayList;

public class TagSelectedActivity extends Activity implements SmartClipUris {
    private ArrayList<Integer> clipIds;
    private ArrayList<String> allTagNames;
    /**
     * Names treated as selected. They are seeded from the intent in reverse order, saved across
     * recreation, and kept in step by selectAllTags and deselectAllTags. setupListView uses them
     * to decide which entries start checked.
     */
    ArrayList<String> currentTags;
    /**
     * Snapshot of the tags selected when the screen first opened. hasChangedTags compares the
     * entries against it to decide whether Done is shown.
     */
    private ArrayList<String> originTags;

    /**
     * One entry per tag row read by loadTagsFromDb, pairing a clip id with a tag name; it stays
     * null when the query returns no cursor.
     */
    private ArrayList<TagItem> dbTagEntries;

    /**
     * One entry per known tag name with its checked state. Counts, the select-all state and the
     * returned result are all computed from this list.
     */
    ArrayList<TagItem> tagEntries;

    TagListAdapter2 tagAdapter;
    private ListView tagListView;

    private TextView selectedCountText;
    private CheckBox selectAllCheckBox;
    private CheckBox actionBarSelectAllCheckBox;

    /**
     * Names queued for toggling. It must be non-null before applyToggledTags, which empties it.
     */
    ArrayList<String> toggledTags;
    private boolean popupEnabled = false;

    private Resources resources;

    private int popupWidth;
    private int popupHeight;
    private MultiWindowWrapper multiWindowWrapper;
    private Menu optionsMenu;

    private final String TAG = "TagSelectedActivity";
    /**
     * Upper bound on checked tags, enforced by selectAllTags, applyToggledTags and the Done item.
     */
    private final int maxTagCount = 10;
    private final String currentTagListKey = "current_tag_list";
    private final String originTagListKey = "origin_tag_list";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tagselected_list_layout);

        // The wrapper may be null; then no state-change listener is registered and the
        // multi-window checks get null.
        multiWindowWrapper = MultiwindowUtils.createMultiWindow(this);
        if (multiWindowWrapper != null) {
            multiWindowWrapper.setStateChangeListener(new TagSelectedLayoutListener(this));
        }

        // Saved lists take priority over the intent, because loadIntentData builds currentTags and
        // originTags only while they are still null.
        if (savedInstanceState != null) {
            SemLogger.debug(TAG, "restore mCurrentClipTagList and mOriginTagList");
            originTags = savedInstanceState.getStringArrayList(originTagListKey);
            currentTags = savedInstanceState.getStringArrayList(currentTagListKey);
        }

        loadIntentData();
        // loadIntentData finishes the screen when no clip ids were passed; returning here skips
        // building views for a closing screen.
        if (isFinishing()) {
            return;
        }

        // The order matters: setupActionBar creates the check boxes and count text that
        // updateSelectionUi in setupListView needs, and setupListeners needs the list view from
        // setupListView.
        setupActionBar();
        setupListView();
        setupListeners();

        updateLayoutForOrientation();

        if (FeatureUtils.isDialogPickerScreenEnabled(this)) {
            setupPopupWindow();
        }
    }

    /**
     * Must run before setupListView, which reads allTagNames, currentTags, originTags and
     * tagEntries set here.
     */
    private void loadIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            clipIds = intent.getIntegerArrayListExtra("clip_id");
        } else {
            SemLogger.debug(TAG, "intent is null. Fail to initialize the lists");
            return;
        }
        // A null or empty clip_id list ends the screen, so callers must pass at least one id.
        if (clipIds == null || clipIds.isEmpty()) {
            SemLogger.error(TAG, "ERROR, ClipId is Emplty!!!");
            finish();
            return;
        }

        if (currentTags == null) {
            currentTags = new ArrayList<>();
            ArrayList<String> inputedTags = intent.getStringArrayListExtra("entered_tag_list");
            if ((inputedTags != null) && (inputedTags.size() > 0)) {
                // Copies in reverse order; for example, entered [a, b, c] becomes currentTags [c,
                // b, a].
                for (int i = inputedTags.size() - 1; i >= 0; i--) {
                    currentTags.add(inputedTags.get(i));
                }
            }
        }
        if (originTags == null) {
            originTags = new ArrayList<>();
            // A separate list holding the same names, so later changes to currentTags leave
            // originTags as it was.
            if (currentTags != null && !currentTags.isEmpty()) {
                for (String tag : currentTags) {
                    originTags.add(tag);
                }
            }
        }
        tagEntries = new ArrayList<>();

        resources = this.getResources();
        allTagNames = TagHelper.getAllTags(this);
        popupEnabled = getResources().getBoolean(R.bool.enablePopupActivity);

        loadTagsFromDb();
    }

    private void setupPopupWindow() {
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        LayoutParamsWrapper.setExtensionFlags(attributes, 2);
        attributes.gravity = Gravity.BOTTOM;
        // Dim the background
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setDimAmount(0.3f);
        getWindow().setAttributes(attributes);
        // The width is cached here for updatePopupLayout. That method also recomputes the height,
        // so the value read here is replaced whenever it runs.
        popupWidth = resources.getDimensionPixelSize(R.dimen.tag_selected_activity_width);

        if (resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            popupHeight = resources.getDimensionPixelSize(R.dimen.tag_selected_activity_height_port);
        } else {
            popupHeight = resources.getDimensionPixelSize(R.dimen.tag_selected_activity_height_land);
        }
    }

    private void setupActionBar() {
        ViewGroup actionbarLayout = (ViewGroup) getLayoutInflater().inflate(R.layout.actionbar_custom_limited_dropdown_layout, null);

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setCustomView(actionbarLayout);

        View defaultActionbar = (View) actionBar.getCustomView().findViewById(R.id.actionbar_default_layout);
        // Only the select-all part of the custom bar is used; the default part is hidden.
        defaultActionbar.setVisibility(View.GONE);

        selectedCountText = (TextView) actionBar.getCustomView()
                .findViewById(R.id.select_all_text);
        // getDimension already returns pixels and FontUtil scales that value, so COMPLEX_UNIT_PX
        // stops the size from being converted again.
        selectedCountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontUtil.getScaledFontSize(this,
                this.getResources().getDimension(R.dimen.actionbar_checkbox_text_size)));

        actionBarSelectAllCheckBox = (CheckBox) actionBar.getCustomView()
                .findViewById(R.id.tag_select_all_actionbar);
        actionBarSelectAllCheckBox.setOnClickListener(selectAllClickListener);
        // Both fields point to the same check box, so the two branches of updateSelectionUi update
        // one widget.
        selectAllCheckBox = actionBarSelectAllCheckBox;
    }

    private void setupListView() {
        // Appends original tags missing from the known names, so each originally selected tag has
        // an entry to show and uncheck.
        if ((originTags != null) && (originTags.size() > 0)) {
            for (String tag : originTags) {
                if (!allTagNames.contains(tag)) {
                    allTagNames.add(tag);
                }
            }
        }
        // An entry starts checked when currentTags contains its name. For example, known tags [x,
        // y, z] with currentTags [y] leave only y checked. With no known tags there are no entries
        // and the count text is not set.
        if ((currentTags != null) && !allTagNames.isEmpty()) {
            int tagCount = allTagNames.size();
            for (int i = 0; i < tagCount; i++) {
                String tagName = allTagNames.get(i);
                tagEntries.add(new TagItem(tagName, currentTags.contains(tagName)));
            }
            updateSelectionUi();
        }

        tagListView = (ListView) findViewById(R.id.tag_select_listview);
        // Created only after tagEntries is filled.
        tagAdapter = new TagListAdapter2(this, this);
        tagListView.setAdapter(tagAdapter);
    }

    private void loadTagsFromDb() {
        Cursor cursor = TagHelper.queryTagRows(this);
        if (cursor != null) {
            dbTagEntries = new ArrayList<>();
            while (cursor.moveToNext()) {
                int clipId = cursor.getInt(cursor.getColumnIndex("clipdata_id"));
                String tagName = cursor.getString(cursor.getColumnIndex("tag_value"));
                // Each row needs both the clipdata_id and tag_value columns.
                dbTagEntries.add(new TagItem(clipId, tagName));
            }
            cursor.close();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (FeatureUtils.isDialogPickerScreenEnabled(this)) {
            // Reapplies the popup size on every resume so the window matches the current
            // orientation and multi-window state.
            updatePopupLayout();
        }
    }

    @Override
    protected void onDestroy() {
        // tagAdapter and tagListView are set together in setupListView. Checking the adapter
        // therefore also covers a screen that finished before its views were built.
        if (tagAdapter != null) {
            tagListView.setAdapter(null);
        }

        if (multiWindowWrapper != null) {
            // Clearing the listener stops the wrapper from keeping a reference to this activity
            // after destruction.
            multiWindowWrapper.setStateChangeListener(null);
            multiWindowWrapper = null;
        }

        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The same two steps as refreshLayout, both run before the superclass handles the change.
        if (FeatureUtils.isDialogPickerScreenEnabled(this)) {
            updatePopupLayout();
        }

        updateLayoutForOrientation();

        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.detailview_tag_option, menu);
        // Kept so updateDoneMenuItem can reach the Done item.
        optionsMenu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Done stays hidden until the selection differs from the original tags.
        updateDoneMenuItem();
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        SemLogger.debug(TAG, "onOptionsItemSelected()");

        switch (item.getItemId()) {
            // Home and Cancel finish without setResult, so the caller gets the default canceled
            // result with no data.
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_cancel:
                finish();
                break;
            case R.id.menu_done:
                // For example, with 11 checked a toast names the limit and the screen stays open.
                if (countSelectedTags() <= maxTagCount) {
                    setSelectedResult();
                    finish();
                } else {
                    String message = getResources().getString(R.string.tag_max_input_count_reached, maxTagCount);
                    ToastHelper.showToast(this, message);
                    return super.onOptionsItemSelected(item);
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyShortcut(int keyCode, KeyEvent event) {
        // Ctrl is masked out before the check, so Ctrl+D with no other modifier matches. Unlike
        // Done, this only sets the result: it neither checks the count nor finishes.
        if (KeyEvent.metaStateHasNoModifiers(event.getMetaState() & ~KeyEvent.META_CTRL_MASK)) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_D:
                    setSelectedResult();
                    return true;
            }
        }
        return false;
    }

    private void setSelectedResult() {
        Intent resultIntent = new Intent();
        ArrayList<String> selectedTags = collectSelectedTags();
        // Names come in entry order, not in the order they were checked.
        resultIntent.putExtra("selected_tag_list", selectedTags);
        setResult(Activity.RESULT_OK, resultIntent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the two name lists are saved; checked states are rebuilt from currentTags when
        // setupListView runs again.
        outState.putStringArrayList(originTagListKey, originTags);
        outState.putStringArrayList(currentTagListKey, currentTags);
        super.onSaveInstanceState(outState);
    }

    /**
     * Unchecks first to free room, then checks. For example, with 9 checked and toggled {a
     * (checked), b, c}: pass one unchecks a (8) and drops it from the queue. Pass two checks b (9)
     * and c (10). A further toggled name would hit the limit, show the toast and stop the loop.
     * currentTags is not updated here.
     */
    final void applyToggledTags() {
        int selectedCount = countSelectedTags();
        // uncheck already checked tags
        for (TagItem tag : tagEntries) {
            if (toggledTags.contains(tag.getName()) && tag.getChecked()) {
                tag.setChecked(false);
                selectedCount--;
                toggledTags.remove(tag.getName());
            }
        }
        // check unchecked tag until reach max count number
        for (TagItem tag : tagEntries) {
            if (toggledTags.contains(tag.getName()) && !tag.getChecked()) {
                if (selectedCount < maxTagCount) {
                    tag.setChecked(true);
                    selectedCount++;
                } else {
                    String message = getResources().getString(R.string.tag_max_input_count_reached, maxTagCount);
                    ToastHelper.showToast(this, message);
                    break;
                }
            }
        }
        toggledTags.clear();
    }

    /**
     * Needs setupActionBar to have run, because it writes to the count text and the select-all
     * box.
     */
    final void updateSelectionUi() {
        if (FeatureUtils.isActionModeEnabled(this)) {
            if (isAllSelectedOrMax()) {
                selectAllCheckBox.setChecked(true);
            } else {
                selectAllCheckBox.setChecked(false);
            }
            // In action mode the select-all box shows only whether all (or the maximum) are
            // selected.
            selectedCountText.setText(this.getResources().getString(R.string.n_selected, countSelectedTags()));
        } else {
            int selectedCount = countSelectedTags();
            selectedCountText.setText(this.getResources().getString(R.string.n_selected, selectedCount));
            if (selectedCount > 0) {
                if (FeatureUtils.isTablet(getBaseContext())) {
                    selectedCountText.setText(getResources().getString(R.string.n_selected, selectedCount));
                } else {
                    // Phones show the count against the limit; for example, 3 checked gives "3 /
                    // 10".
                    String displayText = String.format("%d", selectedCount) + " / " + String.format("%d", maxTagCount);
                    selectedCountText.setText(displayText);
                }
            } else {
                selectedCountText.setText(this.getResources().getString(R.string.select_all_checkbox_initial_text));
            }
            // The nonzero check leaves the box unchecked when there are no entries; otherwise 0
            // would equal tagEntries.size().
            if (selectedCount != 0 && isAllSelectedOrMax()) {
                actionBarSelectAllCheckBox.setChecked(true);
            } else {
                actionBarSelectAllCheckBox.setChecked(false);
            }
        }
    }

    /**
     * Scans all entries on every call, so callers always get the live count.
     */
    final int countSelectedTags() {
        int tagCount = tagEntries.size();
        int selectedCount = 0;
        for (int i = 0; i < tagCount; i++) {
            if (tagEntries.get(i).getChecked()) {
                selectedCount++;
            }
        }
        return selectedCount;
    }

    private ArrayList<String> collectSelectedTags() {
        ArrayList<String> selectedTags = new ArrayList<>();
        for (TagItem item : tagEntries) {
            if (item.getChecked()) {
                selectedTags.add(item.getName());
            }
        }
        return selectedTags;
    }

    private void setupListeners() {
        tagListView.setOnItemClickListener(new TagItemClickListener(this));
        // Drag blocking and the multi-select listener go through the wrapper. The plain click
        // listener is set directly on the list view.
        ListViewWrapper listViewWrapper = new ListViewWrapper(tagListView);
        listViewWrapper.setDragBlockEnabled(true);
        listViewWrapper.setListener(new TagMultiSelectListener(this));
    }

    private void updateLayoutForOrientation() {
        // Does nothing unless enablePopupActivity is true. Multi-window, or any orientation other
        // than landscape (square or undefined included), goes full screen.
        if (popupEnabled) {
            if (MultiwindowUtils.isMultiWindowEnabled(multiWindowWrapper) ||
                    resources.getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                WindowUtils.setFullScreen(this);
            } else {
                //ORIENTATION_LANDSCAPE && window disable
                WindowUtils.setWindowSize(this, getResources().getConfiguration().orientation);
            }
        }
    }

    /**
     * Needs optionsMenu from onCreateOptionsMenu. selectAllTags and deselectAllTags call this, so
     * they may only run after the menu exists.
     */
    final void updateDoneMenuItem() {
        if (hasChangedTags()) {
            optionsMenu.findItem(R.id.menu_done).setVisible(true);
        } else {
            optionsMenu.findItem(R.id.menu_done).setVisible(false);
        }
    }

    private void updatePopupLayout() {
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // A fixed popup size applies in multi-window mode or when multi-window is not enabled,
        // with the height chosen for the current orientation.
        if (MultiwindowUtils.isInMultiWindowMode(multiWindowWrapper) || !MultiwindowUtils.isMultiWindowEnabled(multiWindowWrapper)) {
            if (resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                popupHeight = resources.getDimensionPixelSize(R.dimen.tag_selected_activity_height_port);
            } else {
                popupHeight = resources.getDimensionPixelSize(R.dimen.tag_selected_activity_height_land);
            }
            attributes.width = popupWidth;
            attributes.height = popupHeight;
        } else {
            // Otherwise the window goes full width once the content is no wider than the popup;
            // for example, 600 px content with a 700 px popup width gives MATCH_PARENT.
            attributes.width = (PinboardUtils.getContentWidth(this) <= popupWidth) ? WindowManager.LayoutParams.MATCH_PARENT : popupWidth;
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        }
        getWindow().setAttributes(attributes);
    }

    /**
     * Field initializers run at construction, before onCreate, so the listener already exists when
     * setupActionBar attaches it.
     */
    private final View.OnClickListener selectAllClickListener = new SelectAllClickListener(this);

    /**
     * Checks entries in list order and records their names until maxTagCount are checked,
     * recounting on each step. For example, 15 entries with none checked end with entries 0 to 9
     * checked. Exactly reaching the limit stops silently; the toast shows only when more than
     * maxTagCount are already checked, once per remaining entry.
     */
    final void selectAllTags() {
        int tagCount = tagEntries.size();
        for (int i = 0; i < tagCount; i++) {
            if (countSelectedTags() < maxTagCount) {
                tagEntries.get(i).setChecked(true);
                if (!currentTags.contains(tagEntries.get(i).getName())) {
                    currentTags.add(tagEntries.get(i).getName());
                }
            } else if (countSelectedTags() > maxTagCount) {
                String message = getResources().getString(R.string.tag_max_input_count_reached, maxTagCount);
                ToastHelper.showToast(this, message);
            }
        }
        updateDoneMenuItem();
    }

    final void deselectAllTags() {
        for (int i = 0; i < tagEntries.size(); i++) {
            tagEntries.get(i).setChecked(false);
        }
        // currentTags is emptied as well, so a recreated screen starts with nothing checked.
        currentTags.clear();
        updateDoneMenuItem();
    }

    final boolean isAllSelectedOrMax() {
        int selectedCount = countSelectedTags();
        // True at the limit even when more entries exist, for example 10 of 25 checked. With no
        // entries it is also true, since 0 equals the size.
        return (selectedCount == maxTagCount || selectedCount == tagEntries.size());
    }

    /**
     * A change is either an original tag whose entry is now unchecked or a checked entry that was
     * not original. An original name with no entry does not count. For example, origin [a, b] with
     * {a, c} checked returns true, while {b, a} checked returns false.
     */
    private boolean hasChangedTags() {
        for (String clipTag : originTags) {
            for (TagItem mTag : tagEntries) {
                if (TextUtils.equals(mTag.getName(), clipTag) && !mTag.getChecked()) {
                    return true;
                }
            }
        }
        for (TagItem tag : tagEntries) {
            if (tag.getChecked() && !originTags.contains(tag.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Recomputes the popup size when the dialog picker feature is on, then the window mode.
     */
    final void refreshLayout() {
        if (FeatureUtils.isDialogPickerScreenEnabled(this)) {
            updatePopupLayout();
        }
        updateLayoutForOrientation();
    }
}
