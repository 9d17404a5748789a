/*
 * Shows saved clips in a swipeable pager and lets the user edit, highlight, favorite, share,
 * export, separate, reorder or delete the visible one. onCreate reads a clip id and an optional id
 * list from the intent, sets up the window and pager, and may schedule an edit or delete action
 * 300 ms later. onResume re-checks the clip, finishing if it vanished or its drawing-memo state
 * changed, and registers the content observers that onPause removes. Menu handlers, dialog
 * listeners and helper classes share editMode, highlightMode, clipdataId and the modified flags,
 * which finishWithResult turns into result extras for the caller. Every page operation goes
 * through currentPage, which can return null.
 */
package com.samsung.android.app.pinboard.ui.detailview;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.SmartClipUris;
import com.samsung.android.app.pinboard.clipmeta.AnnotationManager;
import com.samsung.android.app.pinboard.clipmeta.ClipData2;
import com.samsung.android.app.pinboard.clipmeta.ContentManager;
import com.samsung.android.app.pinboard.clipmeta.MetaDataHelper;
import com.samsung.android.app.pinboard.clipmeta.TagHelper;
import com.samsung.android.app.pinboard.compat.InputMethodManagerWrapper;
import com.samsung.android.app.pinboard.compat.MultiWindowWrapper;
import com.samsung.android.app.pinboard.customview.Lockable;
import com.samsung.android.app.pinboard.customview.LockableViewPager;
import com.samsung.android.app.pinboard.export.SccExporter;
import com.samsung.android.app.pinboard.ui.ActionManager;
import com.samsung.android.app.pinboard.ui.ShareHelper;
import com.samsung.android.app.pinboard.ui.highlight.HighlightToolbar;
import com.samsung.android.app.pinboard.ui.highlight.HighlightToolbarListener;
import com.samsung.android.app.pinboard.util.ContextSurveyLogger;
import com.samsung.android.app.pinboard.util.FeatureUtils;
import com.samsung.android.app.pinboard.util.FontUtil;
import com.samsung.android.app.pinboard.util.MultiwindowUtils;
import com.samsung.android.app.pinboard.util.PermissionUtils;
import com.samsung.android.app.pinboard.util.SemLogger;
import com.samsung.android.app.pinboard.util.WindowUtils;

import java.util.ArrayList;

/**
 * Implementing SmartClipUris is what supplies clipDataUri, metaUri and clipTagUri to the observer
 * registration methods, since neither this class nor Activity declares them; pages reach back
 * through UpdateListener, which setClipCardCallback(this) hands over in onResume.
 */
public class DetailViewActivity extends Activity
        implements SmartClipUris, UpdateListener {

    private static final String TAG = "DetailViewActivity";

    private ActionBar actionBar;
    HighlightToolbar highlightToolbar;
    private ActionManager actionManager;
    private MultiWindowWrapper multiWindow;
    private View actionBarView;
    AlertDialog deleteDialog;
    private final  int requestCodeBase = 2323;
    /**
     * Set from the "detailViewDirectOpen" extra; when true the pager holds only this clip, and
     * finish and onBackPressed set result code 3211.
     */
    private boolean directOpen = false;
    /**
     * Read from the "bundleData" bundle; when true a save marks metaModified and a permitted
     * delete adds refresh extras to the result.
     */
    boolean openedFromSearch = false;
    /**
     * -1 means no clip; onCreate finishes if readIntent leaves it at -1. A reorder result in
     * onActivityResult replaces it with the first returned id.
     */
    long clipdataId = -1L;
    /**
     * Snapshot of the clip's hasDrawingMemo, refreshed in onCreate, onNewIntent and onPause;
     * onResume finishes the activity when the stored value no longer matches the database.
     */
    private int clipdataState = 0;

    /**
     * Ids backing the pager, stored as Integer, so clip ids are narrowed with (int) casts wherever
     * they are looked up here. Stays null when no list came from the intent, and setupPager then
     * loads one.
     */
    ArrayList<Integer> contentIds = null;
    LockableViewPager pager = null;
    private DetailViewPagerAdapter pagerAdapter;
    private boolean metaModified = false;
    private boolean favoriteChanged = false;
    private boolean contentEdited = false;
    /**
     * Holds MODE_NORMAL, MODE_EDIT or MODE_HIGHLIGHT; finish, onBackPressed and
     * onPrepareOptionsMenu branch on it.
     */
    private int editMode = 0;
    private Button negativeButton = null;
    private Button positiveButton = null;
    private boolean highlightMode = false;
    private boolean popupActivityEnabled = false;
    float scrollOffset = 0.0F;
    float scrollThreshold = 0.15F;
    /**
     * Message code that onResume sends to refreshHandler after 200 ms and switchMode sends at
     * once.
     */
    private final int REFRESH_UI = -1;
    private final int MODE_NORMAL = 0;
    private final int MODE_EDIT = 1;
    private final int MODE_HIGHLIGHT = 2;
    Handler refreshHandler;
    private HighlightToolbarListener highlightToolbarListener;
    private ContentObserver clipObserver;
    private ContentObserver metaObserver;
    private ContentObserver clipTagObserver;
    AlertDialog saveChangesDialog = null;
    /**
     * When true, onOptionsItemSelected consumes every menu item without acting on it.
     */
    boolean busy = false;
    final int MSG_SET_BUSY = 0;
    final int MSG_CLEAR_BUSY = 1;
    Handler optionsHandler;
    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * Each helper gets a reference to this activity; the three observers get Handlers bound to the
     * looper of the constructing thread, so their change callbacks are delivered there.
     */
    public DetailViewActivity() {
        refreshHandler = new DetailViewHandler(this);
        highlightToolbarListener = new HighlightEventListener(this);
        pagerAdapter = null;
        pageChangeListener = new PageChangeListener(this);
        clipObserver = new RemovedContentObserver(this, new Handler());
        metaObserver = new MenuRefreshObserver(this, new Handler());
        clipTagObserver = new ContentObserverActivity(this, new Handler());
        optionsHandler = new ActivityHandler(this);
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, DetailViewActivity.class);
    }

    /**
     * CLEAR_TOP with SINGLE_TOP makes an instance already on top receive the clip through
     * onNewIntent instead of a second instance being created.
     */
    public static Intent newIntentForClip(Context context, long clipId) {
        Intent intent = newIntent(context);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("clipdata_id", clipId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // readIntent may already have called finish, but onCreate keeps running, so the id is
        // tested again here to stop the setup.
        readIntent(getIntent());

        SemLogger.debug(TAG, "clipdataID = " + clipdataId);
        if (clipdataId == -1) {
            finish();
            return;
        }
        setupStateListener();
        updateActionBarFlags();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getWindow().getDecorView().setBackgroundColor(
                getResources().getColor(R.color.detailview_background_color));
        setContentView(R.layout.detailview_pager);

        // Must be read before applyLayoutOption, which chooses between a sized window and full
        // screen from this flag.
        popupActivityEnabled = getResources().getBoolean(R.bool.enablePopupActivity);
        actionManager = ActionManager.getInstance();
        applyLayoutOption();

        // Runs after setContentView because it looks up the pager view by id.
        setupPager();

        ClipData2 clipItem = ContentManager.loadCropItem(this, clipdataId);
        if (clipItem != null) {
            // When the clip is missing only a toast is shown here; onResume will then find no clip
            // and finish.
            clipdataState = clipItem.hasDrawingMemo;
        } else {
            Toast.makeText(this, getResources().getString(R.string.toast_unable_to_find),
                    Toast.LENGTH_SHORT).show();
        }

        Intent intent = getIntent();
        if (intent != null) {
            try {
                // Both actions are posted with a 300 ms delay rather than run inline, so
                // ScrollLockRunnable and ShowDialogRunnable run after onCreate has returned.
                if ("intent.action.ACTION_CLIP_EDIT".equals(intent.getAction())) {
                    Handler handler = new Handler();
                    handler.postDelayed(new ScrollLockRunnable(this), 300);
                }
                if ("intent.action.ACTION_CLIP_DELETE".equals(intent.getAction())) {
                    Handler handler = new Handler();
                    handler.postDelayed(new ShowDialogRunnable(this), 300);
                }
            } catch (Exception e) {

                SemLogger.error(TAG, "cannot run action: " + e);
            }
        }

    }

    /**
     * Fills directOpen, clipdataId, contentIds and openedFromSearch from an intent; also used by
     * onNewIntent. Because clipdataId is a field, a new intent carrying no id keeps the previously
     * shown id. Example: with no "clipdata_id" extra and a data string of "42", clipdataId becomes
     * 42; a data string that is not a number makes Long.parseLong throw NumberFormatException out
     * of this method.
     */
    private void readIntent(Intent intent) {
        ContextSurveyLogger.logFeature("VIEW");

        if (intent != null) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(
                    Context.NOTIFICATION_SERVICE);
            try {
                // Clearing notifications is best effort; any failure is printed and reading the
                // intent continues.
                notificationManager.cancelAll();
            } catch (Exception e) {
                e.printStackTrace();
            }

            directOpen = intent.getBooleanExtra("detailViewDirectOpen", false);

            // The long extra wins over the data string; the data string is parsed only when the
            // extra is missing or -1.
            long id = intent.getLongExtra("clipdata_id", -1);
            if (id != -1) {
                SemLogger.debug(TAG, "extras clipdata_id: " + id);
                clipdataId = id;
            } else if (intent.getDataString() != null) {
                SemLogger.debug(TAG, "extras DataString: " + intent.getDataString());
                clipdataId = Long.parseLong(intent.getDataString());
            }
            if (clipdataId == -1) {
                SemLogger.debug(TAG, "intent doesn't have clipdata id");
                finish();
                return;
            }
            else {
                // Here id can be -1 when the clip id came from the data string, so the lookup
                // uses clipdataId.
                if (directOpen) {
                    ClipData2 cropItem = ContentManager.loadCropItem(this, clipdataId);
                    if (cropItem != null) {
                        clipdataState = cropItem.hasDrawingMemo;
                    }
                } else {
                    // A bundle that lacks "content_ids" leaves contentIds null, so setupPager
                    // loads the collapsed id list; with no bundle at all the pager gets a
                    // one-element list holding just this clip.
                    if (intent.hasExtra("bundleData")) {
                        Bundle data = intent.getBundleExtra("bundleData");
                        if (data != null) {
                            contentIds = data.getIntegerArrayList("content_ids");
                            openedFromSearch = data.getBoolean("detailViewOpenFromSearch", false);
                        }
                    } else {
                        contentIds = new ArrayList<Integer>();
                        contentIds.add((int) clipdataId);
                    }
                }
            }
        }
    }

    /**
     * Builds the two-button custom action bar used in edit mode; switchMode calls it on each entry
     * to MODE_EDIT. The custom view's parent is stored in actionBarView so switchMode can set its
     * end padding.
     */
    private void setupActionBar() {
        actionBar = getActionBar();
        LayoutInflater mInflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View mCustomView = mInflater.inflate(
                R.layout.actionbar_custom_twobutton_layout,
                null);
        mCustomView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        actionBar.setCustomView(mCustomView, new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT));
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBarView = (View) actionBar.getCustomView().getParent();
        negativeButton = (Button) actionBar.getCustomView().findViewById(
                R.id.actionbar_topmenu_negative);
        positiveButton = (Button) actionBar.getCustomView().findViewById(
                R.id.actionbar_topmenu_positive);
        // Sizes are given in pixels after FontUtil scales the dimension resource, so the system
        // text scale is applied once and not again by the platform.
        negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontUtil.getScaledFontSize(this, getResources()
                .getDimension(R.dimen.detailview_edit_actionbar_button_textsize)));
        positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontUtil.getScaledFontSize(this, getResources()
                .getDimension(R.dimen.detailview_edit_actionbar_button_textsize)));
        // The negative button goes to ShareClickListener and the positive one to
        // ViewClickListener.
        negativeButton.setOnClickListener(new ShareClickListener(this));
        positiveButton.setOnClickListener(new ViewClickListener(this));
        updateButtonBackground();
    }

    /**
     * Chooses button backgrounds from the system "show_button_background" setting, read only on
     * Android M and later; a value above 0 picks the app's bordered drawable, anything else the
     * theme's actionBarItemBackground. Runs only after setupActionBar has created both buttons.
     */
    private void updateButtonBackground() {
        if (negativeButton != null && positiveButton != null) {
            int buttonBackgroundEnabled = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                buttonBackgroundEnabled = Settings.System.getInt(getContentResolver(),
                        "show_button_background", 0);
            }
            if (buttonBackgroundEnabled > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                negativeButton.setBackground(getResources().getDrawable(R.drawable.actionbar_custom_twobutton_background, null));
                positiveButton.setBackground(getResources().getDrawable(R.drawable.actionbar_custom_twobutton_background, null));
            } else {
                // The theme attribute is resolved into a drawable id at index 0, and the
                // TypedArray is recycled after use.
                TypedArray ta = obtainStyledAttributes(new int[]{android.R.attr.actionBarItemBackground});
                if (ta != null) {
                    negativeButton.setBackground(getResources().getDrawable(ta.getResourceId(0, 0), null));
                    positiveButton.setBackground(getResources().getDrawable(ta.getResourceId(0, 0), null));
                    ta.recycle();
                }
            }
        }
    }

    /**
     * multiWindow may stay null; applyLayoutOption passes it to isMultiWindowEnabled either way.
     */
    private void setupStateListener() {
        multiWindow = MultiwindowUtils.createMultiWindow(this);
        if (multiWindow != null)
            multiWindow.setStateChangeListener(new ClipCardEventListener(this));
    }

    /**
     * Tablets show the title and phones hide it; home-as-up follows a feature check.
     * setHighlightUi and switchMode repeat the same rules when they restore the normal bar.
     */
    private void updateActionBarFlags() {
        if (FeatureUtils.isTablet(this)) {
            getActionBar().setDisplayShowTitleEnabled(true);
        } else {
            getActionBar().setDisplayShowTitleEnabled(false);
        }
        if (FeatureUtils.isHomeAsUpActionbarEnabled(this)) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        } else {
            getActionBar().setDisplayHomeAsUpEnabled(false);
        }
    }

    /**
     * Forwards the pen color to the visible page; setHighlightMode calls it with the toolbar's
     * current color right after highlight mode is turned on.
     */
    void applyHighlightColor(int color) {
        DetailViewLayout detailLayout = currentPage();
        if (detailLayout != null) {
            detailLayout.setHighlightColor(color);
        }
    }

    /**
     * Picks the ids and the starting position for the pager. Example: contentIds [5, 9, 12] and
     * clipdataId 9 give position 1; if clipdataId is 7, a group member hidden by collapsing,
     * getFirstGroupMemberId may return 5 and the position becomes 0. If neither lookup succeeds,
     * -1 is passed to setCurrentItem as it is.
     */
    private void setupPager() {
        if (directOpen) {
            contentIds = new ArrayList<Integer>();
            contentIds.add(0, (int) clipdataId);
        } else if (contentIds == null)
            contentIds = ContentManager.getIdsWithGroupsCollapsed(this, clipdataId);

        // indexOf receives a boxed Integer, so this searches by value, not by position.
        int cur = contentIds.indexOf((int) clipdataId);
        if (cur == -1) {
            long represent = ContentManager.getFirstGroupMemberId(this, clipdataId);
            SemLogger.debug(TAG, "represent = " + represent);
            if (represent > 0L) {
                cur = contentIds.indexOf((int) represent);
            }
        }
        pagerAdapter = new DetailViewPagerAdapter(this, contentIds);
        pager = (LockableViewPager) findViewById(R.id.detailview_pager);
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(cur);
        // Removing before adding keeps one listener registered when onNewIntent runs this again.
        pager.removeOnPageChangeListener(pageChangeListener);
        pager.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * Swaps the action bar between the highlight toolbar and the normal title bar. The toolbar is
     * created lazily on first use and reused afterwards, and the pen button is preselected each
     * time the mode is entered.
     */
    private void setHighlightUi(boolean enabled) {
        final ActionBar actionBar = getActionBar();
        if (enabled) {
            if (highlightToolbar == null) {
                FrameLayout container = (FrameLayout) findViewById(R.id.detailview_container);
                highlightToolbar = new HighlightToolbar(this, container);
                highlightToolbar.setOnHighlightToolbarEventListener(highlightToolbarListener);
                highlightToolbar.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(highlightToolbar);
            highlightToolbar.selectPenButton();
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.highlight_translate_down);
            highlightToolbar.startAnimation(anim);
        } else {
            // Turning custom display off drops the toolbar from view; invalidateOptionsMenu then
            // rebuilds the menu for the normal mode.
            actionBar.setDisplayShowCustomEnabled(false);
            if (FeatureUtils.isTablet(this)) {
                actionBar.setDisplayShowTitleEnabled(true);
            } else {
                actionBar.setDisplayShowTitleEnabled(false);
            }
            if (FeatureUtils.isHomeAsUpActionbarEnabled(this)) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            } else {
                actionBar.setDisplayHomeAsUpEnabled(false);
            }
            invalidateOptionsMenu();
        }
    }

    /**
     * Passing true also reports changes to URIs below clipDataUri; the observer is added in
     * onResume and removed in onPause.
     */
    private void registerClipObserver() {
        getContentResolver().registerContentObserver(
                clipDataUri, true, clipObserver);
    }

    private void unregisterClipObserver() {
        // An IllegalArgumentException from unregistering is only printed, so onPause continues to
        // the next observer.
        try {
            getContentResolver().unregisterContentObserver(clipObserver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private void registerMetaObserver() {
        getContentResolver().registerContentObserver(
                metaUri, true, metaObserver);
    }

    private void unregisterMetaObserver() {
        try {
            getContentResolver().unregisterContentObserver(metaObserver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private void registerClipTagObserver() {
        getContentResolver().registerContentObserver(
                clipTagUri, true, clipTagObserver);
    }

    private void unregisterClipTagObserver() {
        try {
            getContentResolver().unregisterContentObserver(clipTagObserver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishes when the clip was deleted or its drawing-memo state changed while paused. Example:
     * hasDrawingMemo was 0 when onPause stored it and is 1 now, so the activity closes before
     * registering observers.
     */
    @Override
    protected void onResume() {
        super.onResume();

        ClipData2 clipItem = ContentManager.loadCropItem(this, clipdataId);
        if (clipItem == null || clipdataState != clipItem.hasDrawingMemo) {
            finish();
            return;
        }

        registerClipObserver();
        registerClipTagObserver();
        registerMetaObserver();

        // Rebuilding the menu picks up favorite or group changes made while the activity was
        // paused.
        invalidateOptionsMenu();

        DetailViewLayout detailLayout = currentPage();

        if (detailLayout != null) {
            SemLogger.debug(TAG, "onResume() , detail is not null");
            detailLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            // Hands this activity to the visible page so it can call setUpdateEnabled and
            // onUpdate.
            detailLayout.setClipCardCallback(this);
        }

        // The UI refresh is delayed 200 ms instead of sent at once.
        refreshHandler.sendEmptyMessageDelayed(REFRESH_UI, 200);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is read before setIntent, so readIntent works from the parameter;
        // setIntent afterwards makes getIntent return it when result extras are built later.
        readIntent(intent);
        ClipData2 clipItem = ContentManager.loadCropItem(this, clipdataId);
        if (clipItem != null) {
            clipdataState = clipItem.hasDrawingMemo;
        }
        setupPager();
        setIntent(intent);
    }

    /**
     * Observers are removed so no change callbacks arrive while paused, and the drawing-memo state
     * is stored for the comparison in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        unregisterClipObserver();
        unregisterMetaObserver();
        unregisterClipTagObserver();

        ClipData2 cropItem = ContentManager.loadCropItem(this, clipdataId);
        if (cropItem != null) {
            clipdataState = cropItem.hasDrawingMemo;
        }
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    private void clearPageViews() {
        if (pager != null) {
            final int count = pager.getChildCount();
            for (int i = 0; i < count; i++) {
                DetailViewLayout detailLayout = (DetailViewLayout) pager.getChildAt(i);
                if (detailLayout != null) {
                }
            }
        }
    }

    /**
     * With edit mode active, discardAndExit runs first; if no page is visible it sets MODE_NORMAL
     * and calls finish again, and that second call skips this branch, so the recursion stops after
     * one level.
     */
    @Override
    public void finish() {
        if (directOpen) {
            setResult(3211);
        }
        if (editMode == MODE_EDIT)
            discardAndExit();
        new Exception().printStackTrace();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // The current page is paused and the listener removed before the pager is set to null.
        super.onDestroy();
        clearPageViews();
        DetailViewLayout detailLayout = currentPage();
        if (detailLayout != null) {
            detailLayout.pauseCards();
        }
        if (pager != null) {
            pager.removeOnPageChangeListener(pageChangeListener);
            pager.removeAllViewsInLayout();
            pager.setAdapter(null);
            pager = null;
        }

        // Clears the listener on the multi-window helper and drops the reference.
        if (multiWindow != null) {
            multiWindow.setStateChangeListener(null);
            multiWindow = null;
        }
    }

    /**
     * In highlight mode, unsaved changes bring up the save dialog and otherwise the mode is left;
     * in normal mode the result extras are built before the activity closes; in edit mode
     * handleCancel decides between the save dialog and discarding.
     */
    @Override
    public void onBackPressed() {
        if (highlightMode) {
            DetailViewLayout detailLayout = currentPage();
            if (detailLayout != null && detailLayout.hasChanges()) {
                if (saveChangesDialog != null && saveChangesDialog.isShowing()) {
                    saveChangesDialog.dismiss();
                }
                // Any open save dialog is dismissed first so only one is on screen.
                saveChangesDialog = createBackSaveDialog();
                saveChangesDialog.show();
            } else {
                setHighlightMode(false);
            }
        } else if (editMode == MODE_NORMAL) {
            finishWithResult();
            if (directOpen) {
                setResult(3211);
                finish();
            }

            super.onBackPressed();
        } else {
            handleCancel();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On rotation, open toolbar popups are closed and button backgrounds updated; the page
        // relayouts and the window size is reapplied for any configuration change.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (highlightMode && highlightToolbar != null) {
                highlightToolbar.dismissPopups();
                highlightToolbar.updateButtonBackgrounds();
            }
        }
        DetailViewLayout detailLayout = currentPage();
        if (detailLayout != null) {
            detailLayout.relayout();
        }

        applyLayoutOption();
        // Edit-mode buttons exist only after setupActionBar, so their backgrounds are refreshed
        // only in that mode.
        if (editMode == MODE_EDIT) {
            updateButtonBackground();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.detailview_option, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Highlight mode shows only the highlight group, with its cancel item hidden; edit mode clears
     * the menu because the custom action bar buttons take over; normal mode shows the main group
     * with items chosen by the visible page's state.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (highlightMode) {
            menu.setGroupVisible(R.id.detailview_menu_group, false);
            menu.setGroupVisible(R.id.detailview_highlight_menu_group, true);
            menu.setGroupVisible(R.id.detailview_edit_menu_group, false);
            menu.findItem(R.id.menu_highlight_cancel).setVisible(false);
        } else if (editMode == MODE_EDIT) { // editable_mode
            menu.clear();
        } else {
            menu.setGroupVisible(R.id.detailview_menu_group, true);
            menu.setGroupVisible(R.id.detailview_highlight_menu_group, false);
            menu.setGroupVisible(R.id.detailview_edit_menu_group, false);
            MenuItem addMemoMenu = menu.findItem(R.id.menu_addmemo);
            MenuItem favoriteMenu = menu.findItem(R.id.menu_favorite);
            MenuItem unfavoriteMenu = menu.findItem(R.id.menu_unfavorite);
            DetailViewLayout detailLayout = currentPage();
            MenuItem separateMenu = menu.findItem(R.id.menu_separate);
            MenuItem manageMenu = menu.findItem(R.id.menu_manage);
            // Separate and manage apply only to grouped pages; the image view item appears only
            // while the page shows web views.
            if (detailLayout != null && detailLayout.isGrouped()) {
                separateMenu.setVisible(true);
                manageMenu.setVisible(true);

                ContentManager.findGroupMemberIds(this, (int) clipdataId, detailLayout.getGroupId(), false);
            } else {
                separateMenu.setVisible(false);
                manageMenu.setVisible(false);
            }

            MenuItem ocrMenu = menu.findItem(R.id.menu_image_view);
            if (detailLayout != null && detailLayout.isWebViewShown()) {
                ocrMenu.setVisible(true);
            } else {
                ocrMenu.setVisible(false);
            }

            // The add memo menu is always hidden.

            if (addMemoMenu != null)
                addMemoMenu.setVisible(false);

            // Favorite state is checked for clipdataId alone, while the menu actions apply it to
            // every id in the page's child list.
            if (MetaDataHelper.isFavorite(this, clipdataId)) {
                favoriteMenu.setVisible(false);
                unfavoriteMenu.setVisible(true);
            } else {
                favoriteMenu.setVisible(true);
                unfavoriteMenu.setVisible(false);
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Every item reaches super.onOptionsItemSelected except home, which returns true at once;
     * while busy, items are consumed and nothing runs. Message 0 sent to optionsHandler equals
     * MSG_SET_BUSY.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = false;

        DetailViewLayout detailLayout = currentPage();
        if (busy) {
            result = true;
        } else {
            optionsHandler.sendEmptyMessage(0);

            switch (item.getItemId()) {
                case R.id.menu_delete: {
                    // An older delete dialog is dismissed before a new one is built, so two never
                    // stack.
                    if (deleteDialog != null && deleteDialog.isShowing())
                        deleteDialog.dismiss();
                    deleteDialog = createDeleteDialog();
                    deleteDialog.show();
                    break;
                }
                case R.id.menu_cancel: {
                    handleCancel();
                    break;
                }
                case R.id.menu_favorite: {
                    if (detailLayout != null) {
                        // The flag is set even when the page or its ids are missing, so the caller
                        // is still told to refresh.
                        long[] ids = detailLayout.getChildList();
                        if (ids != null && ids.length > 0)
                            MetaDataHelper.setFavorites(this, ids, true);
                    }

                    favoriteChanged = true;
                    break;
                }
                case R.id.menu_unfavorite: {
                    if (detailLayout != null) {
                        long[] ids = detailLayout.getChildList();
                        if (ids != null && ids.length > 0)
                            MetaDataHelper.setFavorites(this, ids, false);
                    }

                    favoriteChanged = true;
                    break;
                }
                case R.id.menu_highlight_mode_on: {
                    // Set before setHighlightMode, which stores the page's own answer and may
                    // clear the flag again.
                    highlightMode = true;
                    setHighlightMode(true);
                    ContextSurveyLogger.logFeature("HLGT");
                    break;
                }
                case R.id.menu_edit: {
                    switchMode(MODE_EDIT);
                    break;
                }
                case android.R.id.home: {
                    finishWithResult();
                    finish();
                    return true;
                }
                case R.id.menu_share_via: {
                    // Without storage permission the share is deferred; onRequestPermissionsResult
                    // repeats it for request code 202.
                    if (!PermissionUtils.hasStoragePermission(this)) {
                        PermissionUtils.requestStoragePermission(DetailViewActivity.this, 202);
                        break;
                    }
                    // A grouped page shares all group members; otherwise only the current clip.
                    long[] ids = {clipdataId};
                    if (detailLayout != null && detailLayout.isGrouped()) {
                        ArrayList<Long> list = ContentManager
                                .getGroupMemberIds(this, clipdataId);
                        ids = ContentManager.toLongArray(list);
                    }
                    ShareHelper.shareItemsById(this, ids, 1);
                    break;
                }
                case R.id.menu_addmemo: {
                    if (saveChangesDialog != null && saveChangesDialog.isShowing())
                        saveChangesDialog.dismiss();

                    // Only an existing save dialog is shown again; nothing is created here when
                    // none exists.
                    if (detailLayout != null && saveChangesDialog != null) {
                        saveChangesDialog.getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                        saveChangesDialog.show();
                    }
                    break;
                }
                case R.id.menu_export: {
                    // Same deferral as sharing, using request code 203.
                    if (!PermissionUtils.hasStoragePermission(this)) {
                        PermissionUtils.requestStoragePermission(DetailViewActivity.this, 203);
                        break;
                    }
                    long[] exportIds;
                    if (detailLayout != null && detailLayout.isGrouped()) {
                        ArrayList<Long> list = ContentManager
                                .getGroupMemberIds(this, clipdataId);
                        exportIds = ContentManager.toLongArray(list);
                    } else {
                        exportIds = new long[] {clipdataId};
                    }
                    // If the default export file name is already taken, a dialog asks the user
                    // first; otherwise the export runs directly.
                    if (SccExporter.fileExists(this, SccExporter.makeDefaultFileName(this))) {
                        SccExporter.createFileExistsDialog(this, exportIds, false, true).show();
                    } else {
                        SccExporter.exportScc(this, exportIds, false, true);
                    }
                    break;
                }
                case R.id.menu_separate: {
                    if (detailLayout != null) {
                        long[] ids = detailLayout.getChildList();
                        if (ids != null) {
                            // separateGroup returns how many items were separated; only a positive
                            // count removes each id's "maintitle" annotation and marks metadata
                            // modified. The activity closes in every case.
                            int count = ContentManager.separateGroup(getBaseContext(), clipdataId, ids);
                            if (count > 0) {
                                for (long id : ids) {
                                    AnnotationManager.removeAnnotation(getBaseContext(), id,
                                            "maintitle");
                                }
                                metaModified = true;

                                ContextSurveyLogger.logFeature("SPLT");
                            }
                        }
                    }
                    finishWithResult();
                    finish();
                    break;
                }
                case R.id.menu_manage: {
                    // Starts the reorder screen with request code 5555; the reordered ids come
                    // back in onActivityResult.
                    Intent intent = new Intent(this, MergedItemReorderActivity.class);
                    String groupId = ContentManager.getGroupId(this, clipdataId);
                    ArrayList<Long> ids = TextUtils.isEmpty(groupId) ? null :
                            ContentManager.findGroupMemberIds(this, (int) clipdataId, groupId, false);
                    Bundle bundle = new Bundle();
                    bundle.putLongArray("group_child", ContentManager.toLongArray(ids));
                    intent.putExtra("child", bundle);
                    startActivityForResult(intent, 5555);
                    break;
                }
                case R.id.menu_image_view: {
                    ContextSurveyLogger.logFeature("STIM");

                    if (detailLayout != null) {
                        detailLayout.toggleWebViews();
                    }
                    break;
                }
                case R.id.menu_save: {
                    saveEdits();
                    break;
                }
                // Cancel restores the page's saved annotations, while done saves them; both then
                // leave highlight mode.
                case R.id.menu_highlight_cancel: {
                    cancelHighlight();
                    setHighlightMode(false);
                    break;
                }
                case R.id.menu_highlight_done: {
                    highlightMode = false;
                    commitHighlight();
                    setHighlightMode(false);
                    break;
                }
            }
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Completes actions that waited on storage permission: 201 deletes the clip and its tags and
     * closes, 202 shares, and 203 exports. A denied 201 dismisses the delete dialog, and denied
     * 202 or 203 only log.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == 201) {
            if (PermissionUtils.isStoragePermissionResultGranted(permissions, grantResults)) {
                ActionManager.getInstance().removeContent(getBaseContext(), clipdataId);
                TagHelper.deleteTagsOfClip(getBaseContext(), (int) clipdataId);
                finishWithResult();
                if (openedFromSearch) {
                    Intent intent = getIntent();
                    intent.putExtra("contentsview_refresh_type", true);
                    intent.putExtra("modified_content_id", clipdataId);
                    // Result code 8888 replaces any result finishWithResult set, adding the
                    // deleted id so the caller can refresh.
                    setResult(8888, intent);
                }
                finish();
            } else {
                deleteDialog.dismiss();
            }
        }

        if (requestCode == 202) {
            if (PermissionUtils.isStoragePermissionResultGranted(permissions, grantResults)) {
                DetailViewLayout detailLayout = currentPage();
                long[] ids = {clipdataId};
                // Repeats the share branch from onOptionsItemSelected, since the request there
                // stopped before sharing.
                if (detailLayout != null && detailLayout.isGrouped()) {
                    ArrayList<Long> list = ContentManager
                            .getGroupMemberIds(this, clipdataId);
                    ids = ContentManager.toLongArray(list);
                }
                ShareHelper.shareItemsById(this, ids, 1);
            } else {
                SemLogger.debug(TAG, "discard share operation by permission");
            }
        }

        if (requestCode == 203) {
            if (PermissionUtils.isStoragePermissionResultGranted(permissions, grantResults)) {
                DetailViewLayout detailLayout = currentPage();
                long[] exportIds;
                // Repeats the export branch, including the check for an existing default file.
                if (detailLayout != null && detailLayout.isGrouped()) {
                    ArrayList<Long> list = ContentManager
                            .getGroupMemberIds(this, clipdataId);
                    exportIds = ContentManager.toLongArray(list);
                } else {
                    exportIds = new long[] {clipdataId};
                }
                if (SccExporter.fileExists(this, SccExporter.makeDefaultFileName(this))) {
                    SccExporter.createFileExistsDialog(this, exportIds, false, true).show();
                } else {
                    SccExporter.exportScc(this, exportIds, false, true);
                }
            } else {
                SemLogger.debug(TAG, "discard export operation by permission");
            }
        }
    }


    final void commitHighlight() {
        DetailViewLayout detailLayout = currentPage();
        if (null != detailLayout) {
            detailLayout.saveAnnotations();
        }
    }

    final void cancelHighlight() {
        DetailViewLayout detailLayout = currentPage();
        if (null != detailLayout) {
            detailLayout.restoreAnnotations();
        }
    }

    /**
     * Does nothing to the modes when no page is visible, but the menu is still invalidated. The
     * pager is locked so swipes cannot leave the page being highlighted. If the page refuses
     * highlight mode, the pager is unlocked, highlightMode cleared and editMode returned to
     * MODE_NORMAL, and the highlight UI is not shown.
     */
    final void setHighlightMode(boolean enable) {
        DetailViewLayout detailLayout = currentPage();
        if (null != detailLayout) {
            highlightMode = enable;
            if (enable) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                editMode = MODE_HIGHLIGHT;
            } else {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                editMode = MODE_NORMAL;
            }
            // The pager is locked so swipes cannot leave the page while highlight is on, and
            // unlocked when it ends.
            if (null != pager && (pager instanceof Lockable)) {
                pager.setLocked(enable);
            }
            // The page decides whether highlight mode can start; on refusal every mode field and
            // the soft-input mode are rolled back.
            boolean isSetHighlightMode = detailLayout.setHighlightModeEnabled(enable);
            if (!isSetHighlightMode) {
                SemLogger.error(TAG, "Fail to set highlight mode!!");
                if (pager instanceof Lockable) {
                    pager.setLocked(false);
                }
                highlightMode = false;
                editMode = MODE_NORMAL;
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
            // The action bar follows the final highlightMode value, not the requested one.
            setHighlightUi(highlightMode);
            if (highlightMode && highlightToolbar != null) {
                applyHighlightColor(highlightToolbar.getCurrentPenColor());
            }
            SemLogger.verbose(TAG, "setHighLightMode = " + highlightMode);
        }
        invalidateOptionsMenu();
    }

    /**
     * Handles three request codes: 2325 applies chosen tags, 5555 applies a reordered group, and
     * 6155 redraws the thumbnail after an edit. Reorder and edit results then report the returned
     * "_id" to the ActionManager.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        SemLogger.debug(TAG, "ActivityResult: " + requestCode + ", " + resultCode);

        boolean refreshCard = false;

        switch (requestCode) {
            case 2325:
                if (resultCode == RESULT_OK && intent != null) {
                    ArrayList<String> list = intent.getStringArrayListExtra(
                            "selected_tag_list");
                    applyTags(list);
                }
                break;
            case 5555:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = intent.getBundleExtra("group_child");
                    ArrayList<Long> ids = bundle != null ?
                            ContentManager.toLongList(bundle.getLongArray("group_child")) : null;
                    // An empty reorder result removes the clip entirely and closes the activity.
                    if (ids == null || ids.isEmpty()) {
                        ActionManager.getInstance().removeContent(getBaseContext(), clipdataId);
                        finish();
                    } else {
                        // The first returned id becomes the shown clip. Example: [14, 8, 3] makes
                        // clipdataId 14, and the page receives the whole list.
                        clipdataId = ids.get(0);

                        DetailViewLayout detailLayout = currentPage();
                        if (detailLayout != null)
                            detailLayout.setClipIds(ids);

                        refreshCard = true;
                    }
                }
                break;
            case 6155:
                if (resultCode == RESULT_OK) {
                    DetailViewLayout detailLayout = currentPage();
                    if (detailLayout != null) {
                        detailLayout.redrawThumbnail(intent);
                    }
                    refreshCard = true;
                }
                // Set whatever the result code was, so the caller's cache is cleared even after a
                // cancelled edit.
                contentEdited = true;
                break;
        }
        if (refreshCard) {
            long id = -1;
            if (intent != null) {
                id = intent.getLongExtra("_id", -1);
                // Overwrites metaModified with the returned extra, so an earlier true can become
                // false here.
                metaModified = intent.getBooleanExtra("meta_modified", false);
            }

            // id is -1 when the intent carries no "_id"; it is narrowed to int for the update
            // list.
            actionManager.addUpdatedId((int)id);
        }
    }

    /**
     * Pages are tagged "detailview_" plus their position, so position 2 is found under
     * "detailview_2". Returns null when the pager is gone or that page's view is not attached.
     */
    final DetailViewLayout currentPage() {
        DetailViewLayout detailLayout = null;
        if (null != pager) {
            final int curItem = pager.getCurrentItem();
            detailLayout = (DetailViewLayout) pager.findViewWithTag("detailview_" + curItem);
        }
        return detailLayout;
    }

    /**
     * The cancel button goes to DismissDialogListener2 and the delete button to
     * ClipDeleteDialogListener.
     */
    final AlertDialog createDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(null);
        builder.setMessage(getResources().getString(R.string.pop_up_this_item_will_be_deleted));
        builder.setNegativeButton(android.R.string.cancel,
                new DismissDialogListener2(this));
        builder.setPositiveButton(R.string.menu_delete,
                new ClipDeleteDialogListener(this));
        return builder.create();
    }

    /**
     * Sets result code 8888 only when at least one flag is set, putting the extras on the
     * activity's own intent. Example: only favoriteChanged true gives just "drawer_refresh_type";
     * contentEdited also adds "drawer_cache_clear".
     */
    private void applyResultExtras() {
        if (metaModified || favoriteChanged || contentEdited) {
            Intent intent = getIntent();
            if (metaModified) {
                intent.putExtra("contentsview_refresh_type", true);
                intent.putExtra("modified_content_id", clipdataId);
            }
            if (favoriteChanged) {
                intent.putExtra("drawer_refresh_type", true);
            }
            if (contentEdited) {
                intent.putExtra("drawer_refresh_type", true);
                intent.putExtra("drawer_cache_clear", true);
            }
            setResult(8888, intent);
        }
    }

    /**
     * Builds the result and clears the shared BitmapCache but does not close the activity; callers
     * call finish themselves.
     */
    final void finishWithResult() {
        applyResultExtras();
        BitmapCache.getInstance().clearCache();
    }

    /**
     * editMode is assigned first because the pages read it through setMode. Normal mode unlocks
     * the pager, edit mode installs the two-button bar and locks it, and highlight mode only sets
     * padding, since setHighlightMode handles the rest.
     */
    void switchMode(int mode) {
        editMode = mode;
        ActionBar actionBar = getActionBar();
        if (FeatureUtils.isTablet(this)) {
            actionBar.setDisplayShowTitleEnabled(true);
        } else {
            actionBar.setDisplayShowTitleEnabled(false);
        }
        int padding = 0;
        switch (mode) {
            case MODE_NORMAL: {
                resetPageMode();
                actionBar.setDisplayShowCustomEnabled(false);
                if (FeatureUtils.isHomeAsUpActionbarEnabled(this)) {
                    actionBar.setDisplayHomeAsUpEnabled(true);
                } else {
                    actionBar.setDisplayHomeAsUpEnabled(false);
                }
                pager.setLocked(false);
                padding = (int) getResources().getDimension(
                        R.dimen.actionbar_custom_toolbar_normal_padding_end);
                break;
            }
            case MODE_EDIT: {
                ContextSurveyLogger.logFeatureWithExtra("EDIT", "Text");
                setupActionBar();
                pager.setLocked(true);
                DetailViewLayout detailLayout = currentPage();
                if (detailLayout != null) {
                    detailLayout.setMode(editMode);
                }
                padding = (int) getResources().getDimension(
                        R.dimen.actionbar_custom_toolbar_edit_app_bar_padding_end);
                break;
            }
            case MODE_HIGHLIGHT: {
                padding = (int) getResources().getDimension(
                        R.dimen.actionbar_custom_toolbar_normal_padding_end);
                break;
            }
        }
        // actionBarView exists only once setupActionBar has run, so before the first edit no
        // padding is applied.
        if (actionBarView != null) {
            actionBarView.setPadding(0, 0, padding, 0);
        }
        invalidateOptionsMenu();

        // Unlike onResume, the refresh message is sent without delay.
        refreshHandler.sendEmptyMessage(REFRESH_UI);
    }

    private void resetPageMode() {
        DetailViewLayout detailLayout = currentPage();
        if (null != detailLayout) {
            detailLayout.setMode(editMode);
        }
    }

    private void applyTags(ArrayList<String> tags) {
        DetailViewLayout detailLayout = currentPage();
        if (detailLayout != null) {
            detailLayout.setTags(tags);
        }
    }

    /**
     * Edits pending in either contentEdited or the page bring up a fresh save dialog; otherwise
     * changes are discarded. The keyboard is hidden in both cases while a page exists.
     */
    private void handleCancel() {
        DetailViewLayout detailLayout = currentPage();
        if (detailLayout != null) {
            if (contentEdited || detailLayout.hasChanges()) {
                if (saveChangesDialog != null) {
                    saveChangesDialog.dismiss();
                    saveChangesDialog = null;
                }
                saveChangesDialog = createSaveChangesDialog();
                saveChangesDialog.show();
            } else {
                discardAndExit();
            }

            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    detailLayout.getWindowToken(), 0);// hide soft keyboard
        } else {
            discardAndExit();
        }
    }

    final void saveEdits() {
        doSave();
    }

    /**
     * The page saves before the mode switch resets it; from search, metaModified is set so the
     * caller refreshes its list.
     */
    final void doSave() {
        DetailViewLayout detailLayout = currentPage();
        if (detailLayout != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                    Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    detailLayout.getWindowToken(), 0); // hide soft keyboard
            detailLayout.saveChanges();
        }
        if (openedFromSearch)
            metaModified = true;
        switchMode(MODE_NORMAL);
    }

    /**
     * Clears the edited flag and restores the page's cards. Without a page, the mode returns to
     * MODE_NORMAL and the activity simply finishes.
     */
    final void discardAndExit() {
        DetailViewLayout detailLayout = currentPage();
        contentEdited = false;
        if (detailLayout == null) {
            editMode = MODE_NORMAL;
            finish();
        } else {
            InputMethodManager inputMthMgr = (InputMethodManager) getSystemService(
                    Activity.INPUT_METHOD_SERVICE);
            // The keyboard is hidden only when the wrapper reports it shown.
            if (InputMethodManagerWrapper.isInputMethodShown(inputMthMgr)) {
                inputMthMgr.hideSoftInputFromWindow(detailLayout.getWindowToken(), 0);
            }
            detailLayout.discardChanges();
            switchMode(MODE_NORMAL);
        }
    }

    /**
     * Save goes to SaveChangesDialogListener, cancel to CancelDialogListener and discard to
     * ShareDialogListener.
     */
    private AlertDialog createSaveChangesDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(null);
        builder.setMessage(R.string.save_your_changes_or_discard_them);
        builder.setPositiveButton(R.string.menu_save,
                new SaveChangesDialogListener(this));
        builder.setNeutralButton(R.string.menu_cancel,
                new CancelDialogListener(this));
        builder.setNegativeButton(R.string.discard,
                new ShareDialogListener(this));
        return builder.create();
    }

    /**
     * Used from onBackPressed in highlight mode, with its own listeners for save, cancel and
     * discard.
     */
    private AlertDialog createBackSaveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(null);
        builder.setMessage(R.string.save_your_changes_or_discard_them);
        builder.setPositiveButton(R.string.menu_save,
                new SaveAndCloseDialogListener(this));
        builder.setNeutralButton(R.string.menu_cancel,
                new DiscardDialogListener(this));
        builder.setNegativeButton(R.string.discard,
                new DiscardChangesDialogListener(this));
        return builder.create();
    }

    @Override
    public void onUpdate() {
    }


    /**
     * Asks the visible page to update its card layout; nothing happens without a page.
     */
    final void refreshCurrentPage() {
        DetailViewLayout detailLayout = currentPage();
        if (null != detailLayout) {
            detailLayout.updateCardLayout();
        }
    }

    /**
     * Popup sizing is used only when enabled by resources, multi-window is off and the screen is
     * landscape; every other case goes full screen. Example: popup enabled, multi-window on,
     * landscape gives full screen.
     */
    final void applyLayoutOption() {
        if (popupActivityEnabled) {
            if (!MultiwindowUtils.isMultiWindowEnabled(multiWindow)
                    && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                WindowUtils.setWindowSize(this, getResources().getConfiguration().orientation);
            } else {
                WindowUtils.setFullScreen(this);
            }
        } else {
            WindowUtils.setFullScreen(this);
        }
    }

    /**
     * Forwards the flag to the visible page only; it is dropped when no page is attached.
     */
    @Override
    public void setUpdateEnabled(boolean enabled) {
        DetailViewLayout detailLayout = currentPage();
        if (detailLayout != null)
            detailLayout.setUpdateEnabled(enabled);
    }
}
