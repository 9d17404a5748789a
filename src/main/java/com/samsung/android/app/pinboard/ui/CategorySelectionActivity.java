/*
 * Lets the user pick a category and returns it to the caller. The launch action sets selectionMode
 * (copy 1, move 2, clip 4, merge 5, import 6; 3 when the action is absent or unknown).
 * finishWithCategory then rewrites the same launch intent with the matching action and extras and
 * returns it as RESULT_OK. The list comes from CategoryHelper and is reloaded after request 7000
 * returns OK. A content observer on the category URI and a multi-window helper of its own stay
 * registered from onCreate until onDestroy. On tablets, side padding and stroke views follow the
 * orientation and multi-window state.
 */
package com.samsung.android.app.pinboard.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.SmartClipUris;
import com.samsung.android.app.pinboard.compat.MultiWindowWrapper;
import com.samsung.android.app.pinboard.clipmeta.CategoryHelper;
import com.samsung.android.app.pinboard.clipmeta.CategoryItem;
import com.samsung.android.app.pinboard.util.FeatureUtils;
import com.samsung.android.app.pinboard.util.MultiwindowUtils;
import com.samsung.android.app.pinboard.util.PinboardUtils;
import com.samsung.android.app.pinboard.util.SemLogger;
import com.samsung.android.app.pinboard.util.WindowUtils;

import java.util.ArrayList;

public class CategorySelectionActivity extends Activity implements SmartClipUris {

    /**
     * Belongs to this instance. onCreate creates it, and onDestroy clears its listener and nulls
     * it.
     */
    private MultiWindowWrapper multiWindow = null;
    String caller;
    /**
     * The default of 3 applies when the action is null or not recognised, and it maps to the share
     * action in finishWithCategory.
     */
    int selectionMode = 3;
    int orientationState = Configuration.ORIENTATION_PORTRAIT;
    /**
     * While true, onPause calls finishAffinity(), so leaving this screen also finishes the
     * activities below it that share its affinity.
     */
    boolean finishOnPause = false;
    private ListView listView;
    private View footerView;
    ArrayList<CategoryItem> categories;
    private int categoryId;
    private long[] contentsData;
    private LinearLayout listLayout;
    private boolean finishType = false;
    /**
     * Set only when an action is present but not recognised; back and up then return
     * RESULT_CANCELED explicitly.
     */
    private boolean returnResultOnExit = false;

    private ContentObserver categoryObserver = null;

    CategoryAdapter categoryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        // Without a launch intent there is no mode or data to work with, so the activity closes at
        // once.
        if (intent == null) {
            finish();
            return;
        }

        // Portrait and the value 9 are both stored as portrait; every other orientation is stored
        // as 0.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                || getResources().getConfiguration().orientation == 9) {

            orientationState = Configuration.ORIENTATION_PORTRAIT;
        } else {
            orientationState = 0;
        }

        int count = CategoryHelper.getUncategorisedCount(this);

        SemLogger.debug("CategorySelectionActivity", "Category count: " + count);

        // Shortcut: if the caller passed skip_type and the uncategorised count is exactly 1,
        // category 1 is returned straight away. This happens before the theme, layout or helper
        // are set up, so no UI is ever shown.
        if (intent.getBooleanExtra("skip_type", false) && count == 1) {
            intent.putExtra("category_id", 1);
            setResult(RESULT_OK, intent);
            finish();
            return;
        }

        // The theme is applied before setContentView below, because a theme set after the views
        // are inflated would not affect them.
        setTheme(R.style.FullScreenActivityTheme);
        multiWindow = MultiwindowUtils.createMultiWindow(this);
        // Only copy and move change the action bar title; the other known actions keep the default
        // title.
        if (intent.getAction() != null) {
            if (intent.getAction().equals("com.samsung.android.intent.action.ACTION_SELECT_CATEGORY_COPY")) {
                selectionMode = 1;
                getActionBar().setTitle(getResources().getString(R.string.menu_copy_to));
            } else if (intent.getAction().equals("com.samsung.android.intent.action.ACTION_SELECT_CATEGORY_MOVE")) {
                selectionMode = 2;
                getActionBar().setTitle(getResources().getString(R.string.menu_move_to));
            } else if (intent.getAction().equals("com.samsung.android.intent.action.ACTION_SELECT_CATEGORY_CLIP")) {
                selectionMode = 4;
            } else if (intent.getAction().equals("com.samsung.android.intent.action.ACTION_SELECT_CATEGORY_MERGE")) {
                selectionMode = 5;
            } else if(intent.getAction().equals("com.samsung.android.intent.action.ACTION_SELECT_CATEGORY_IMPORT")) {
                selectionMode = 6;
            } else {
                returnResultOnExit = true;
            }
        }

        // finishType keeps the caller's original choice so that onActivityResult can restore
        // finishOnPause from it.
        finishType = intent.getBooleanExtra("finish_type", false);
        finishOnPause = finishType;

        // -32 is used when the extra is missing. reloadCategories excludes a category only when
        // this id is positive.
        categoryId = intent.getIntExtra("category_id", -32);
        contentsData = intent.getLongArrayExtra("contents_data");
        caller = intent.getStringExtra("caller");

        getActionBar().setDisplayHomeAsUpEnabled(true);

        setContentView(R.layout.category_selection_layout);
        WindowUtils.setFullScreen(this);

        listLayout = (LinearLayout)findViewById(R.id.category_selection_list_layout);

        // Inflated with no parent; setupListView attaches it as the list footer.
        footerView = getLayoutInflater().inflate(R.layout.category_selection_footer, null, false);

        // categories must be filled before setupListView builds the adapter from this activity.
        reloadCategories();
        setupListView();

        // Relies on listLayout, which is looked up above, and on the multi-window helper created
        // earlier in this method.
        updateLayoutPadding();

        if (multiWindow != null) {
            multiWindow.setStateChangeListener(new CategorySelectionCallback(this));
        }

        // Passing true also reports changes to URIs below categoryUri.
        categoryObserver = new CategorySelectionObserver (this, new Handler());
        if(categoryObserver!=null) {
          getContentResolver().registerContentObserver(SmartClipUris.categoryUri, true, categoryObserver);
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the helper and its listener so that no callback reaches this destroyed
        // instance.
        if (multiWindow != null) {
            multiWindow.setStateChangeListener(null);
            multiWindow = null;
        }
        if(categoryObserver!=null) {
            getContentResolver().unregisterContentObserver(categoryObserver);
        }
        categoryObserver = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (finishOnPause) {
            finishAffinity();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Padding is recomputed before the framework handles the change, because the tablet layout
        // depends on orientation.
        updateLayoutPadding();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Only the unrecognised-action case sets RESULT_CANCELED here; in every other case
                // the result already set, or the Activity default, is returned.
                if (returnResultOnExit) {
                    setResult(RESULT_CANCELED);
                }
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (returnResultOnExit) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On request 7000 with RESULT_OK, finishOnPause is restored from finishType, the category
        // list is rebuilt and the adapter is told to redraw.
        if (requestCode == 7000 && resultCode == RESULT_OK) {
            finishOnPause = finishType;
            reloadCategories();
            categoryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * In move mode with a positive source id, the source is left out of the list. For example,
     * moving from category 5 gives an exclusion list of [5]. In all other cases null is passed,
     * which excludes nothing.
     */
    final void reloadCategories() {
        ArrayList<Integer> toExclude = null;

        if (selectionMode == 2 && categoryId > 0) {
            toExclude = new ArrayList<Integer>();
            toExclude.add(categoryId);
        }

        categories = CategoryHelper.getCategoriesExcluding(this, toExclude);
    }

    private void setupListView() {
        listView = (ListView) findViewById(R.id.category_selection_list);
        categoryAdapter = new CategoryAdapter(this, this);

        // The footer is added before setAdapter, an order that older ListView versions require.
        listView.addFooterView(footerView);
        listView.setAdapter(categoryAdapter);

        listView.setOnItemClickListener(new CategoryItemClickListener(this));
    }

    /**
     * Reuses the launch intent, so its original extras are kept and only the action and the listed
     * extras are overwritten. Clip mode adds the name but no contents_data; merge and import add
     * both. For example, move mode with id 7 returns the MOVE action, the original contents_data
     * and category_id 7.
     */
    public void finishWithCategory(int categoryId, String categoryName) {
        Intent intent = getIntent();

        // There is no default case. selectionMode only ever holds values 1–6, so one branch always
        // matches.
        switch (selectionMode) {
            case 1:
                intent.setAction("com.samsung.android.intent.action.ACTION_SELECT_CATEGORY_COPY");
                intent.putExtra("contents_data", contentsData);
                intent.putExtra("category_id", categoryId);
                break;
            case 2:
                intent.setAction("com.samsung.android.intent.action.ACTION_SELECT_CATEGORY_MOVE");
                intent.putExtra("contents_data", contentsData);
                intent.putExtra("category_id", categoryId);
                break;
            case 3:
                intent.setAction("com.samsung.android.intent.action.ACTION_SELECT_CATEGORY_SHARE");
                intent.putExtra("contents_data", contentsData);
                intent.putExtra("category_id", categoryId);
                break;
            case 4:
                intent.setAction("com.samsung.android.intent.action.ACTION_SELECT_CATEGORY_CLIP");
                intent.putExtra("category_id", categoryId);
                intent.putExtra("category_name", categoryName);
                break;
            case 5:
                intent.setAction("com.samsung.android.intent.action.ACTION_SELECT_CATEGORY_MERGE");
                intent.putExtra("contents_data", contentsData);
                intent.putExtra("category_id", categoryId);
                intent.putExtra("category_name", categoryName);
                break;
            case 6:
                intent.setAction("com.samsung.android.intent.action.ACTION_SELECT_CATEGORY_IMPORT");
                intent.putExtra("contents_data", contentsData);
                intent.putExtra("category_id", categoryId);
                intent.putExtra("category_name", categoryName);
                break;
        }

        SemLogger.debug("CategorySelectionActivity", "SelectionMode: "+selectionMode+", "+categoryId);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Applies only on tablets. Padding is zero and both strokes are hidden when multi-window is
     * enabled but not active, or when the orientation is not landscape. Otherwise the
     * setting-screen left and right dimensions are used as start and end padding and the strokes
     * are shown.
     */
    public void updateLayoutPadding() {
        if (FeatureUtils.isTablet(this)) {
            if ((MultiwindowUtils.isMultiWindowEnabled(multiWindow) &&
                    !MultiwindowUtils.isInMultiWindowMode(multiWindow)) ||
                    PinboardUtils.getOrientation() != Configuration.ORIENTATION_LANDSCAPE) {
                listLayout.setPaddingRelative(0, 0, 0, 0);
                listLayout.findViewById(R.id.right_stroke).setVisibility(View.GONE);
                listLayout.findViewById(R.id.left_stroke).setVisibility(View.GONE);
            } else {
                listLayout.setPaddingRelative((int) getResources().getDimension(R.dimen.setting_activity_padding_left),
                        0,
                        (int) getResources().getDimension(R.dimen.setting_activity_padding_right), 0);
                listLayout.findViewById(R.id.right_stroke).setVisibility(View.VISIBLE);
                listLayout.findViewById(R.id.left_stroke).setVisibility(View.VISIBLE);
            }
        }
    }

}
