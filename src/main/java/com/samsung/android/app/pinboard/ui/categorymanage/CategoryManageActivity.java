/*
 * Lets the user review, reorder, rename and delete categories, switching between a normal list and
 * an edit mode with checkboxes, a select-all bar and drag handles. On creation it builds a
 * CategoryDataSource and copies its items into a snapshot list. It then wires the list view, drag
 * helper and adapter, enters normal mode and starts observing the category URI. Leaving by back,
 * home or pause compares the data source with the snapshot; when names or priorities differ, it
 * runs a WaitDialogTask with SaveOrderCallback. Deletion also runs a WaitDialogTask, and both
 * share the single pendingTask field. Rename and delete go through AlertDialogs whose listeners
 * reach back into this activity's package-visible fields.
 */
package com.samsung.android.app.pinboard.ui.categorymanage;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.SmartClipUris;
import com.samsung.android.app.pinboard.clipmeta.ContentManager;
import com.samsung.android.app.pinboard.compat.DndListAnimatorWrapper;
import com.samsung.android.app.pinboard.compat.InputMethodManagerWrapper;
import com.samsung.android.app.pinboard.compat.ListViewWrapper2;
import com.samsung.android.app.pinboard.compat.MultiWindowWrapper;
import com.samsung.android.app.pinboard.compat.ThreeSegmentEaseInterpolator;
import com.samsung.android.app.pinboard.ui.controller.model.ViewMode;
import com.samsung.android.app.pinboard.ui.waitdialog.WaitDialogTask;
import com.samsung.android.app.pinboard.util.FeatureUtils;
import com.samsung.android.app.pinboard.util.MultiwindowUtils;
import com.samsung.android.app.pinboard.util.NameFilters;
import com.samsung.android.app.pinboard.util.PinboardUtils;
import com.samsung.android.app.pinboard.util.SemLogger;
import com.samsung.android.app.pinboard.util.WindowUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Activity that manages the categories.
 *
 */
public class CategoryManageActivity extends Activity {

    // [FRAMEWORK / MULTIWINDOW ] //
    private static final String TAG = "CategoryManageActivity";
    /**
     * Belongs to this instance; initLayout creates it and onDestroy detaches its listener and
     * clears it.
     */
    private MultiWindowWrapper multiWindow = null;
    /**
     * Starts as INITIAL so the first setMode(ViewMode.NORMAL) in onCreate is not skipped by
     * setMode's equality check.
     */
    ViewMode mode = ViewMode.INITIAL;

    static Interpolator interpolator = new ThreeSegmentEaseInterpolator();

    /**
     * Definitions
     */
    private final int exitRequestCode = 1;
    /**
     * Request codes for exitOrConfirm. When nothing changed, exitRequestCode (1) finishes the
     * activity and pauseRequestCode (2, used from onPause) leaves it running. When a save starts,
     * the code is handed to DialogDismissCallback instead.
     */
    private final int pauseRequestCode = 2;

    /**
     * Model
     */
    private List<CategoryItem> categories;

    private ActionBar actionBar;

    private AlertDialog deleteDialog;
    /**
     * Package-visible because NameTextWatcher reaches it to enable or disable the positive button
     * while the user types.
     */
    AlertDialog renameDialog;

    // Keyboard
    protected InputMethodManager inputMethodManager;

    /**
     * Order matters here. categoryManager must exist before refreshCategories copies from it,
     * layoutDirection must be known before setupListViews picks the grab-handle side, and
     * footerView must be inflated before setMode adds it to the list.
     */
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);

        setContentView(PinboardUtils.isSamsungDevice() ? R.layout.categorymanage_list_layout
                : R.layout.categorymanage_list_layout_sdl);

        activity = this;
        actionBar = getActionBar();

        // Create Controller
        categoryManager = new CategoryDataSource(this);

        // Prepare Model
        categoryManager.reloadCategories();
        // Takes the snapshot that hasOrderChanged later compares against.
        refreshCategories();

        // Get Layout Direction
        layoutDirection = TextUtils.getLayoutDirectionFromLocale(Locale
                .getDefault());

        setupListViews();

        // Prepare "selection" Mode
        footerView = getLayoutInflater().inflate(R.layout.category_selection_footer,
                null, false);

        // initialized is still false at this point, so updateListForMode skips the normal-mode
        // exit animation on this first switch.
        setMode(ViewMode.NORMAL);
        initialized = true;

        // Setup layout
        initLayout();

        // Balanced by unregisterObserver in onDestroy.
        registerObserver();
    }

    @Override
    protected void onResume() {
        categoryAdapter.setDragging(false);
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Start the pending task if the categories have changed
        exitOrConfirm(pauseRequestCode);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        unregisterObserver();
        // Detaching the listener drops the ActivityInsetsListener that holds this activity before
        // the field is cleared.
        if (multiWindow != null) {
            multiWindow.setStateChangeListener(null);
            multiWindow = null;
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged( Configuration newConfig ) {
        updatePadding();
        super.onConfigurationChanged(newConfig);
        // Recomputed so later entries into edit mode slide the checkbox layout in from the correct
        // side.
        layoutDirection = TextUtils.getLayoutDirectionFromLocale(Locale
                .getDefault());
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu ) {
        // Load Menu
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.manage_category_option, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu( Menu menu ) {
        // In edit mode, Delete needs at least one selection and Rename exactly one; with two
        // selected, only Delete shows. In normal mode, Edit appears only when there is at least
        // one category.
        if (mode == ViewMode.EDIT) {
            menu.setGroupVisible(R.id.menu_group_normal, false);
            menu.setGroupVisible(R.id.menu_group_edit, true);

            menu.findItem(R.id.menu_delete).setVisible(categoryManager
                    .getSelectedCount() >= 1);
            menu.findItem(R.id.menu_rename)
                    .setVisible(categoryManager.getSelectedCount() == 1);
        } else {
            menu.setGroupVisible(R.id.menu_group_normal, true);
            menu.setGroupVisible(R.id.menu_group_edit, false);

            menu.findItem(R.id.menu_edit).setVisible(categoryManager.getCount() >= 1);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
        switch (item.getItemId()) {
        case android.R.id.home:
            // Home goes through the same change check as back does in normal mode.
            exitOrConfirm(exitRequestCode);
            break;

        case R.id.menu_edit:
            setMode(ViewMode.EDIT);
            break;

        case R.id.menu_delete:
            // A dialog still showing is dismissed so only one exists. A new one is built each time
            // so its message reflects the current selection.
            if (deleteDialog != null && deleteDialog.isShowing()) {
                deleteDialog.dismiss();
            }

            deleteDialog = createDeleteDialog();
            deleteDialog.show();
            break;

        case R.id.menu_rename:
            if (renameDialog != null && renameDialog.isShowing()) {
                renameDialog.dismiss();
            }

            // createRenameDialog returns null when nothing is selected, hence the check.
            renameDialog = createRenameDialog();
            if (renameDialog != null) {
                renameDialog.show();
                // getButton is only usable after show(). The button starts disabled because the
                // field still holds the unchanged name; NameTextWatcher enables it once the
                // trimmed text is non-empty and different.
                renameDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
            }
            break;

        default:
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back leaves edit mode first; only a press in normal mode tries to exit.
        if (mode == ViewMode.EDIT) {
            setMode(ViewMode.NORMAL);
        } else {
            exitOrConfirm(exitRequestCode);
        }
    }

    private LinearLayout rootLayout;

    /**
     * Sets up all the Layouts.
     */
    private void initLayout() {
        // rootLayout must be set before updatePadding runs below or from a later configuration
        // change.
        rootLayout = (LinearLayout) findViewById(R.id.layout);

        popupEnabled = getResources().getBoolean(R.bool.enablePopupActivity);

        if (popupEnabled) {
            WindowUtils.applyEnterTransition(this, multiWindow);
        }

        // Creates this instance's controller; updatePadding and updatePopupWindow then read it.
        multiWindow = MultiwindowUtils.createMultiWindow(this);

        updatePadding();
        updatePopupWindow();

        if (multiWindow != null) {
            // Lets freeform mode changes re-run updatePadding.
            multiWindow.setStateChangeListener(new ActivityInsetsListener(this));
        }
    }

    /**
     * Controller
     */
    CategoryDataSource categoryManager;

    // Activity
    Activity activity;

    // Layout Direction
    int layoutDirection;

    // //////////////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * Views
     */
    // Views
    DndListAnimatorWrapper dragHelper;
    ListViewWrapper2 listWrapper;

    /**
     * Pending task
     */
    WaitDialogTask pendingTask;

    // Multi Selection Layout (CheckboxLayout related item)
    TextView selectAllText;
    CheckBox selectAllCheckBox;
    private LinearLayout checkboxLayout;

    CategoryListAdapter categoryAdapter;

    /**
     * State variable
     */
    // Whether its popup mode
    private boolean popupEnabled = false;

    // Maximum name length
    int maxNameLength = 30;

    // Footer view
    private View footerView;

    // State
    private boolean initialized = false;
    /**
     * The no-argument Handler binds to the looper of the thread constructing the activity, so
     * observer callbacks are delivered there.
     */
    private ContentObserver categoryObserver = new CategoryContentObserver(this,
            new Handler());

    /**
     * Reuses the snapshot list and fills it with copies of the data source's items. Later changes
     * to those items' names, priorities or selected flags therefore leave the snapshot untouched.
     */
    final void refreshCategories() {
        if (categories == null) {
            categories = new ArrayList<>();
        } else {
            categories.clear();
        }

        for (CategoryItem c : categoryManager.getCategories()) {
            CategoryItem item = new CategoryItem(c);
            categories.add(item);
        }
    }

    /**
     * One adapter serves both as the list's adapter, through ListViewWrapper2, and as the drag
     * helper's controller, so drag and drop and display share the same data.
     */
    private void setupListViews() {
        // Setup Views
        Resources resources = getResources();

        // List view
        View panelView = findViewById(R.id.categoryedit_listview);
        dragHelper = new DndListAnimatorWrapper(this, panelView);

        // Adapter
        categoryAdapter = new CategoryListAdapter(this, categoryManager);

        listWrapper = new ListViewWrapper2(panelView);
        listWrapper.setAdapter(categoryAdapter);
        listWrapper.setCacheColorHint(0);
        listWrapper.setDivider(null);

        // Setup DnD
        // Set Drag Controller
        dragHelper.setDndController(categoryAdapter);

        // Drag grab handle
        Bitmap tempBitmap = PinboardUtils.extractBitmap(resources.getDrawable(
                R.drawable.tw_list_icon_reorder, null));
        // Scaled to a square that uses btn_image_width for both sides, with filtering off.
        tempBitmap = Bitmap.createScaledBitmap(tempBitmap,
                (int) resources.getDimension(R.dimen.btn_image_width),
                (int) resources.getDimension(R.dimen.btn_image_width), false);
        BitmapDrawable drawable = new BitmapDrawable(resources,
                tempBitmap);

        dragHelper.setDragGrabHandleDrawable(drawable);

        int rightMargin = (int) resources.getDimension(R.dimen.categoryeditlist_grabhandle_right_margin);
        int gravity = Gravity.RIGHT;
        // In right-to-left layouts the handle is placed with LEFT gravity and the left-margin
        // dimension.
        if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            rightMargin = (int) resources.getDimension(R.dimen.categoryeditlist_grabhandle_left_margin);
            gravity = Gravity.LEFT;
        }
        dragHelper.setDragGrabHandlePadding(0, 0, rightMargin, 0);

        // Drag handle position
        dragHelper.setDragGrabHandlePositionGravity(gravity);

        // Item Click
        listWrapper.setOnItemClickListener(new CategoryClickListener(this));
        listWrapper.setOnItemLongClickListener(new CategoryLongClickListener(this));
    }

    final void registerObserver() {
        // notifyForDescendants is true, so changes to URIs under categoryUri are reported as well.
        getContentResolver().registerContentObserver(
                SmartClipUris.categoryUri,
                true,
                categoryObserver);
    }

    final void unregisterObserver() {
        getContentResolver().unregisterContentObserver(categoryObserver);
    }

    /**
     * Only tablets get padding changes; elsewhere the layout keeps its own padding. Popup mode
     * returns early. A window that supports multi-window but is not in it gets zero padding.
     * Otherwise landscape gets the start/end padding dimensions and portrait gets none.
     * setPaddingRelative makes the left/right dimensions mirror in right-to-left layouts.
     */
    public void updatePadding() {
        if (FeatureUtils.isTablet(this)) {
            if (popupEnabled) {
                return;
            }
            if (MultiwindowUtils.isMultiWindowEnabled(multiWindow)
                    && !MultiwindowUtils.isInMultiWindowMode(multiWindow)) {
                rootLayout.setPaddingRelative(0, 0, 0, 0);
                return;
            }
            if (PinboardUtils.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                rootLayout.setPaddingRelative(
                        (int) getResources().getDimension(R.dimen.categoryedit_activity_padding_left),
                        0,
                        (int) getResources().getDimension(R.dimen.categoryedit_activity_padding_right),
                        0);
            } else {
                rootLayout.setPaddingRelative(0, 0, 0, 0);
            }
        }
    }

    private void updatePopupWindow() {
        if (popupEnabled) {
            WindowUtils.setPopupWindowSize(this, getWindow());
        }
    }

    /**
     * Picks one of four messages from the selection count and whether any selected category has
     * crop ids. For example, two selected with one holding crops gives
     * pop_up_delete_categories_and_contents. With nothing selected, no branch matches and the
     * dialog has no message.
     */
    private AlertDialog createDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(null);

        int categoryCount = categoryManager.getSelectedCount();
        boolean hasLinkedContents = hasLinkedContents(
                categoryManager.getSelectedCategories());

        if (categoryCount > 1 && !hasLinkedContents) {
            String message = getString(R.string.pop_up_delete_categories);
            builder.setMessage(message);
        } else if (categoryCount > 1 && hasLinkedContents) {
            String message = getString(R.string.pop_up_delete_categories_and_contents);
            builder.setMessage(message);
        } else if (categoryCount == 1 && !hasLinkedContents) {
            String message = getString(R.string.pop_up_delete_category);
            builder.setMessage(message);
        } else if (categoryCount == 1 && hasLinkedContents) {
            String message = getString(R.string.pop_up_delete_category_and_contents);
            builder.setMessage(message);
        }

        // Handler
        builder.setNegativeButton(android.R.string.cancel, new DismissDialogListener(this));
        builder.setPositiveButton(R.string.menu_delete, new DeleteConfirmListener(this));

        return builder.create();
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
        // Only request 1000 with RESULT_OK scrolls. Posting the runnable makes it run after the
        // work currently queued on the list's thread.
        case 1000:
            if (resultCode == Activity.RESULT_OK) {
                try {
                    listWrapper.post(new ScrollToEndRunnable(this));
                } catch (Exception e) {
                    SemLogger.debug(TAG, "Fail to scroll");
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * Shares pendingTask with exitOrConfirm, so a delete task is not created while a save task
     * object exists, and the reverse.
     */
    final void startDeleteTask() {
        if (pendingTask == null) {
            pendingTask = new WaitDialogTask(
                    this,
                    null,
                    new DeleteCategoriesCallback(this),
                    null,
                    new DeleteFinishedCallback(this));
            pendingTask.start();
        }
    }

    // Rename Alert Dialog
    private AlertDialog createRenameDialog() {
        // Only the first selected category is renamed; menu visibility limits Rename to exactly
        // one selection.
        List<CategoryItem> selectedCategories = categoryManager.getSelectedCategories();
        if (selectedCategories != null && selectedCategories.size() != 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            final String originalName = selectedCategories.get(0).name;

            builder.setTitle(getResources().getString(R.string.pop_up_rename_category));

            // Get Edit Text
            View inflatedLayout = View.inflate(this, R.layout.categorymange_edittext,
                    null);
            builder.setView(inflatedLayout);

            final TextInputLayout textInputLayout =
                    (TextInputLayout) inflatedLayout.findViewById(R.id.categorymanage_text_input_layout);
            // Error display is turned on before the length filter and watcher, which both receive
            // textInputLayout, are attached.
            textInputLayout.setErrorEnabled(true);

            final EditText inputEditText = textInputLayout.getEditText();
            inputEditText.setText(originalName);
            inputEditText.selectAll();

            // Keyboard
            inputMethodManager = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            inputEditText.setPrivateImeOptions("inputType=PredictionOff;"
                    + "inputType=filename;"
                    + "disableEmoticonInput=true");
            // The three flags are distinct bits, so XOR gives the same value as OR: the text class
            // with no suggestions and sentence capitalization.
            inputEditText.setInputType(
                    InputType.TYPE_CLASS_TEXT ^ InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS ^ InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            inputEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            inputEditText.selectAll();
            inputEditText.requestFocus();

            // The keyboard opens 300 ms later, after the caller has shown the dialog, unless an
            // accessory keyboard is present. ShowKeyboardTask reads the inputMethodManager
            // assigned above.
            if (!InputMethodManagerWrapper.isAccessoryKeyboardShown(inputMethodManager)) {
                inputEditText.postDelayed(new ShowKeyboardTask(this, inputEditText), 300);
            }

            // Maximum length filter
            InputFilter lengthFilter =
                    NameFilters.createLengthFilter(this, maxNameLength, textInputLayout);

            // Set filters to Edit Text
            InputFilter[] filters = new InputFilter[] {
                    // Special character filter
                    NameFilters.createNameFilter(this, inputEditText),

                    // Length filter
                    lengthFilter
            };

            // setFilters replaces any earlier filters. They run in array order: the name filter
            // first, then the length filter capping input at maxNameLength (30).
            inputEditText.setFilters(filters);
            // The watcher keeps originalName so it can keep the positive button disabled while the
            // name is unchanged.
            inputEditText.addTextChangedListener(new NameTextWatcher(this, textInputLayout, originalName));

            // Handler
            builder.setNegativeButton(android.R.string.cancel, new DismissClickListener(this));
            // RenameCategoryListener gets the field and the selected list, whose items are the
            // data source's own objects.
            builder.setPositiveButton(R.string.menu_rename,
                    new RenameCategoryListener(this, inputEditText, selectedCategories));

            return builder.create();
        }

        return null;
    }

    /**
     * Turns newlines into spaces and trims, returning null for null, empty or whitespace-only
     * input. For example, a name "Work\nNotes " gives "Work Notes".
     */
    String normalizeName( String name ) {
        String newName = null;

        if (!TextUtils.isEmpty(name)) {
            String normalizedName = name.replaceAll("\n", " ").trim();
            if (!TextUtils.isEmpty(normalizedName)) {
                newName = normalizedName;
            }
        }

        return newName;
    }

    /**
     * Does nothing when the mode is unchanged. The field is set before the action bar and list
     * update, and invalidateOptionsMenu comes last so onPrepareOptionsMenu reads the new mode.
     */
    void setMode( ViewMode newMode ) {
        if (newMode == mode) {
            return;
        }

        mode = newMode;
        updateActionBar(newMode);
        updateListForMode(newMode);

        // Drag listener
        categoryAdapter.setDragging(true);

        invalidateOptionsMenu();
    }

    /**
     * Edit mode inflates a fresh custom action bar view on each entry, so selectAllText,
     * selectAllCheckBox and checkboxLayout are rebound every time. Normal mode restores the
     * home-as-up button and the title.
     */
    private void updateActionBar( ViewMode newMode ) {
        if (newMode == ViewMode.EDIT) {
            // Prepare select all layout
            ViewGroup checkboxLayout = (ViewGroup) getLayoutInflater().inflate(
                    R.layout.actionbar_custom_editmode, null);
            final View emptyLeft = checkboxLayout
                    .findViewById(R.id.actionbar_checkbox_left_empty_view);
            emptyLeft.setVisibility(View.VISIBLE);

            // Set title
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setCustomView(checkboxLayout);

            // Set view
            selectAllText = (TextView) actionBar.getCustomView().findViewById(
                    R.id.select_all_text);
            selectAllCheckBox = (CheckBox) actionBar.getCustomView().findViewById(
                    R.id.select_all_checkbox);

            this.checkboxLayout = (LinearLayout) actionBar.getCustomView()
                    .findViewById(R.id.checkbox_layout);

            this.checkboxLayout.setOnClickListener(new SelectAllClickListener(this));

            // ANIMATION

            int width = getResources().getDimensionPixelSize(
                    R.dimen.actionbar_checkbox_layout_width);
            // Negating the width flips the slide direction. With a width of 100 px, left-to-right
            // starts at -100 and right-to-left at +100; both animate to 0 over 300 ms.
            if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                width = -width;
            }

            this.checkboxLayout.setTranslationX(-width);
            this.checkboxLayout.animate().translationX(0).setInterpolator(
                    new ThreeSegmentEaseInterpolator()).setDuration(300);

            // Accessibility
            setupAccessibility();
        } else {
            // Revert to previous title
            actionBar.setDisplayShowCustomEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(getResources().getString(R.string.category_list_manage_category));
        }
    }

    /**
     * The adapter learns the mode first. Edit mode allows drag and drop only with more than one
     * category, since one row cannot be reordered, and removes the footer. Normal mode turns
     * dragging off, re-adds the footer and clears every selection so none carries into the next
     * edit session.
     */
    private void updateListForMode( ViewMode newMode ) {
        categoryAdapter.setMode(newMode);

        if (newMode == ViewMode.EDIT) {
            prepareEditMode();

            if (categoryManager.getCount() > 1) {
                dragHelper.setDndMode(true);
            } else {
                dragHelper.setDndMode(false);
            }
            listWrapper.removeFooterView(footerView);
        } else {
            if (initialized) {
                prepareNormalMode();
            }

            dragHelper.setDndMode(false);
            listWrapper.addFooterView(footerView);

            categoryManager.deselectAll();
        }
    }

    /**
     * The pre-draw listener makes the checkbox entry start just before the next frame is drawn;
     * nothing happens if the list is not set up.
     */
    private void prepareEditMode() {
        if (listWrapper != null) {
            listWrapper.getViewTreeObserver().addOnPreDrawListener(
                    new CheckboxEnterPreDrawListener(this));
            categoryAdapter.setDragging(true);
        }
    }

    private void prepareNormalMode() {
        if (listWrapper != null) {
            listWrapper.getViewTreeObserver().addOnPreDrawListener(
                    new CheckboxExitPreDrawListener(this));
        }
    }

    /**
     * Queries crop ids category by category and stops at the first one that has any; an empty list
     * returns false.
     */
    public boolean hasLinkedContents( List<CategoryItem> items ) {
        for (CategoryItem category : items) {
            if (ContentManager.getCropIds(this, category.id).size() > 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Compares the snapshot with the data source's live list. A size difference, or any position
     * whose name or priority differs, counts as a change; ids are not compared. For example,
     * swapping two differently named rows makes the names at those positions differ and returns
     * true.
     */
    private boolean hasOrderChanged() {
        // Get new categories
        List<CategoryItem> newCategories = categoryManager.getCategories();
        int categoryCount = categories.size();

        if (categoryCount != newCategories.size()) {
            return true;
        }

        for (int i = 0; i < categoryCount; i++) {
            CategoryItem originItem = categories.get(i);
            CategoryItem item = newCategories.get(i);

            if (!TextUtils.equals(originItem.name, item.name)
                    || originItem.priority != item.priority) {
                SemLogger.debug(TAG, "origin name = "
                        + originItem.name
                        + " item name = " + item.name
                        + " origin priority = " + originItem.priority
                        + " item priority = " + item.priority);
                return true;
            }
        }

        return false;
    }

    /**
     * When something changed, this method starts a save task if none exists and returns without
     * finishing, passing requestCode on to DialogDismissCallback. When nothing changed,
     * exitRequestCode finishes at once and pauseRequestCode does nothing.
     */
    private void exitOrConfirm( int requestCode ) {
        // Check if we want to finish or not
        if (hasOrderChanged()) {
            // Prevents a second task, for example when onPause follows a home press that already
            // started one.
            if (pendingTask == null) {
                pendingTask = new WaitDialogTask(
                        this,
                        null,
                        new SaveOrderCallback(this),
                        null,
                        new DialogDismissCallback(this, requestCode));

                pendingTask.start();
            }

            return;
        }

        if (requestCode == exitRequestCode) {
            finish();
        }
    }

    // Multi Selection Layout (CheckboxLayout related item)
    final void updateSelectedCount() {
        // Shows the selected count, such as "3", or the initial select-all text when nothing is
        // selected. selectAllText exists only after edit mode has been entered once.
        if (categoryManager.getSelectedCount() > 0) {
            selectAllText.setText(String.format("%d", categoryManager.getSelectedCount()));
        } else {
            selectAllText.setText(getResources().getText(R.string.select_all_checkbox_initial_text));
        }
    }

    // ACCESSIBILITY
    private void setupAccessibility() {
        checkboxLayout.setAccessibilityDelegate(new SelectAllAccessibilityDelegate(this));
    }
}
