/*
 * Screen that shows two category templates in a grid and, depending on how it was launched, either
 * creates a new category from the chosen template or changes the template of an existing one.
 * onCreate reads the mode and ids from the intent, initList fills mItems, and setGridView binds
 * the adapter and the click handler. In the add and item modes a click opens a name dialog; its
 * positive button calls insertDB, and a returned Uri leads to doNextProc, which copies or moves
 * the chosen contents into the new category or returns its id. In edit mode a click calls
 * applyNewTemplate instead.
 */
package com.samsung.android.app.pinboard.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.app.pinboard.Constants;
import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.datamanger.ContentManager;
import com.samsung.android.app.pinboard.ui.winset.WaitDialog;
import com.samsung.android.app.pinboard.util.Feature;
import com.samsung.android.app.pinboard.util.WindowUtils;
import com.samsung.android.sdk.multiwindow.SMultiWindowActivity;

import java.util.ArrayList;

public class CategoryAddActivity extends Activity {
    /**
     * In multi-window mode a window counts as wide only when its width exceeds 1.3 times its
     * height. For example, 1000x700 qualifies (1000 > 910), but 900x700 does not.
     */
    static private final float multiWindowCheckRatio = 1.3f;
    public static final int MODE_ADD = 0;
    public static final int MODE_EDIT = 1;
    public static final int MODE_ITEM_COPY = 2;
    public static final int MODE_ITEM_MOVE = 3;
    public static final int MODE_ITEM_NEW = 4;
    public static final int MODE_ADD_BY_EXTERNAL = 5;
    private static final int numColumnPortrait = 1;
    private static final int numColumnLandscape = 2;
    /**
     * Column count currently applied to the grid; getView reads it to decide which divider the
     * first cell shows.
     */
    private int numColumn;
    private final String ACTION_CREATE_PINBOARD_CATEGORY = "intent.action.CREATE_PINBOARD_CATEGORY";

    private GridView girdview;

    private CategoryAddListAdapter mAdapter;
    /**
     * Belongs to this instance and is set whenever it runs createMultiWindowInstance. It stays
     * null where the multi-window library cannot be loaded.
     */
    private SMultiWindowActivity mMultiWindowInstance = null;

    private ArrayList<CategoryTemplateItem> mItems = new ArrayList<CategoryTemplateItem>();
    private int mMode; // 0 add , 1 edit
    /**
     * Grid position of the last click; the dialog's positive listener passes it to insertDB to
     * pick the template.
     */
    private int mSelectedItem = -1;
    /**
     * Set only in edit mode; in every other mode it keeps the int default of 0.
     */
    private int mCurrentCategoryId;
    private int mCurrentTemplateType = -1;

    public static final String RET_CATEGORY_ID = "category_id";
    public static final String RET_CATEGORY_NAME = "category_name";

    /**
     * Ids of the contents to copy or move into the new category. onCreate replaces it with the
     * content_ids extra, which is null when that extra is absent.
     */
    long[] targetContentIds = { 0 };

    /**
     * Prevents a second name dialog from opening. It is set when a dialog is shown and cleared by
     * that dialog's positive, negative and back-key listeners.
     */
    private boolean mIsShowing = false;

    public boolean isMultiWindowMode() {
        return (mMultiWindowInstance != null && mMultiWindowInstance.isMultiWindow());
    }

    /**
     * A missing multi-window SDK shows up as NoClassDefFoundError. In that case this returns false
     * and leaves the instance null, so isMultiWindowMode then always reports false.
     */
    private boolean createMultiWindowInstance() {
        try {
            mMultiWindowInstance = new SMultiWindowActivity((Activity)this);
            WindowStateChangeListener  stateListener = new    WindowStateChangeListener((Activity)this);
            mMultiWindowInstance.setStateChangeListener(stateListener);
            return true;
        } catch (NoClassDefFoundError e) {
            // not support multiwindow so not set.
        }
        mMultiWindowInstance = null;
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        if (intent != null) {
            String action = intent.getAction();
            // The external create action reads no extras, so no content ids or category id are
            // set, and the window keeps its normal flags below.
            if (ACTION_CREATE_PINBOARD_CATEGORY.equals(action)) {
                mMode = MODE_ADD_BY_EXTERNAL;
            } else {
                mMode = intent.getIntExtra("launch_mode", MODE_ADD);
                targetContentIds = intent.getLongArrayExtra("content_ids");
                if (mMode == MODE_EDIT) {
                    mCurrentCategoryId = intent.getIntExtra("category_id", -1);
                    mCurrentTemplateType = intent.getIntExtra("template_type", -1);
                }
                // mCurrentCategoryId stays 0 unless edit mode read it, so this forces add mode
                // only when edit mode arrived with a missing or negative category_id.
                if (mCurrentCategoryId < 0) {
                    mMode = MODE_ADD;
                }
            }
        }

        // Every mode except the external one runs full screen.
        if (mMode != MODE_ADD_BY_EXTERNAL) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            lp.privateFlags |= 0x00002000;
            getWindow().setAttributes(lp);
        }

        if (Feature.IsEnableHomeAsUpActionBar(this)) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        } else {
            getActionBar().setDisplayHomeAsUpEnabled(false);
        }

        setContentView(R.layout.categoryadd_layout);

        createMultiWindowInstance();
        initList();
        setGridView();

        // The first column count follows the display rotation: 0 or 180 gives one column, 90 or
        // 270 gives two.
        int orientaion = getWindowManager().getDefaultDisplay().getRotation();

        if (orientaion ==  Surface.ROTATION_0 ||    orientaion ==  Surface.ROTATION_180)    {
            girdview.setNumColumns(numColumnPortrait);
            numColumn = numColumnPortrait;
        } else if(orientaion ==  Surface.ROTATION_90 ||    orientaion ==  Surface.ROTATION_270) {
            girdview.setNumColumns(numColumnLandscape);
            numColumn = numColumnLandscape;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Re-applies the column count for the new orientation, then resets the window style. Phones
     * get the normal style; tablets get the dialog style unless they are in multi-window mode.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);


        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            girdview.setNumColumns(numColumnLandscape);
            numColumn = numColumnLandscape;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            girdview.setNumColumns(numColumnPortrait);

            numColumn = numColumnLandscape;
        }

        if (!Feature.IsTablet(this)) {
            WindowUtils.setNormalWindowStyle(this);
        } else {
            if (!isMultiWindowMode()) {
                WindowUtils.setDialogWindowStyle(this, getResources()
                        .getConfiguration().orientation);
            }
        }
    }

    /**
     * Fills mItems in display order. Position 0 carries template id 1 and position 1 carries id 0,
     * so a grid position and the stored template_type are not the same number.
     */
    public void initList() {

        CategoryTemplateItem item = new CategoryTemplateItem(1,
                R.drawable.select_template_01, getResources().getString(R.string.template_name,
                        getResources().getInteger(R.integer.template_type_first)));
        mItems.add(item);

        item = new CategoryTemplateItem(0, R.drawable.select_template_02,
                getResources().getString(R.string.template_name, getResources().getInteger(R.integer.template_type_second)));
        mItems.add(item);
    }

    public void setGridView() {

        girdview = (GridView) findViewById(R.id.categoryadd_layout);
        mAdapter = new CategoryAddListAdapter(this);
        girdview.setAdapter(mAdapter);

        // Stores the position first, because the dialog's positive listener reads it later. Add
        // and item modes open a single name dialog, guarded by mIsShowing; edit mode writes the
        // new template at once and closes.
        girdview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSelectedItem = position;
                switch (mMode) {
                case MODE_ADD:
                case MODE_ADD_BY_EXTERNAL:
                    if (!mIsShowing) {
                        InputDialog dialog = InputDialog.newInstance();
                        dialog.setOnPositiveClickListener(mInputDialogPosiClickListener);
                        dialog.setOnNegativeClickListener(mInputDialogNegaClickListener);
                        dialog.setOnKeyListener(mInputDialogKeyListener);
                        dialog.show(getFragmentManager(), "");
                        mIsShowing = true;
                    }
                    break;
                case MODE_EDIT:
                    applyNewTemplate(position);
                    finish();
                    break;
                case MODE_ITEM_COPY:
                case MODE_ITEM_MOVE:
                case MODE_ITEM_NEW:
                    if (!mIsShowing) {
                        InputDialog dialog = InputDialog.newInstance();
                        dialog.setOnPositiveClickListener(mInputDialogPosiClickListener);
                        dialog.setOnNegativeClickListener(mInputDialogNegaClickListener);
                        dialog.setOnKeyListener(mInputDialogKeyListener);
                        dialog.show(getFragmentManager(), "");
                        mIsShowing = true;
                    }
                    break;
                default:
                    break;
                }
            }
        });
    }

    /**
     * Multi-window mode uses two columns when the window is wider than 1.3 times its height at
     * rotation 90, or whenever the rotation is 270; otherwise it uses one. Outside multi-window,
     * the display's height compared with its width decides.
     */
    private void setNumColumn() {
        int orientaion = getWindowManager().getDefaultDisplay().getRotation();

        if (isMultiWindowMode()) {
            Rect r = mMultiWindowInstance.getRectInfo();
            int width = r.right - r.left;
            int height = r.bottom - r.top;

            if ((width > height*multiWindowCheckRatio && orientaion ==  Surface.ROTATION_90)
                    || orientaion ==  Surface.ROTATION_270) {
                girdview.setNumColumns(numColumnLandscape);
                numColumn = numColumnLandscape;
            } else {
                girdview.setNumColumns(numColumnPortrait);
                numColumn = numColumnPortrait;
            }
        } else {
            DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
            boolean isPortrait = dm.heightPixels > dm.widthPixels;

            if (isPortrait) {
                girdview.setNumColumns(numColumnPortrait);
                numColumn = numColumnPortrait;
            } else {
                girdview.setNumColumns(numColumnLandscape);
                numColumn = numColumnLandscape;
            }
        }
    }

    /**
     * Binds mItems to grid cells, reusing inflated cells through a ViewHolder stored in each
     * view's tag.
     */
    public class CategoryAddListAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private int mLayoutId;
        private ViewHolder holder = null;

        public CategoryAddListAdapter() {}

        private Context context;

        public CategoryAddListAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            this.mLayoutId = R.layout.categoryadd_item;
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = mInflater.inflate(this.mLayoutId, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The column count is recomputed on every bind, so the divider choice below matches
            // the current window shape.
            setNumColumn();

            holder.getCategoryTemplate_image().setImageResource(
                    mItems.get(position).gettTemplateImage());
            holder.getCategoryTemplate_image()
                    .setContentDescription(mItems.get(position).getTemplateText());

            // A recycled cell may still show a divider or text from an earlier bind, so all of
            // them are hidden before the position-specific ones are shown.
            holder.getCategoryTemplate_text().setVisibility(View.GONE);
            holder.getLeftDivider().setVisibility(View.GONE);
            holder.getRightDivider().setVisibility(View.GONE);
            holder.getBottomDivider().setVisibility(View.GONE);

            int categoryImageTopPadding = (int)getResources().getDimension(R.dimen.category_add_image_padding_top);
            int categoryImageLeftPadding = (int)getResources().getDimension(R.dimen.category_add_image_padding_left);
            int categoryImageRightPadding = (int)getResources().getDimension(R.dimen.category_add_image_padding_right);
            int categoryImageBottomPadding = (int)getResources().getDimension(R.dimen.category_add_image_padding_bottom);

            holder.getCategoryTemplate_imageContainer().setPadding(categoryImageLeftPadding, categoryImageTopPadding, 
                    categoryImageRightPadding, categoryImageBottomPadding);

            // Only the first cell gets a divider: to its right when the two cells sit side by
            // side, below it when they are stacked.
            if (numColumn == numColumnLandscape && position == 0) {
                holder.getRightDivider().setVisibility(View.VISIBLE);
            }
            if (numColumn == numColumnPortrait && position == 0) {
                holder.getBottomDivider().setVisibility(View.VISIBLE);
            }

            // In edit mode every cell except the one whose template id equals mCurrentTemplateType
            // gets the pressed overlay; in other modes no cell has an overlay.
            if (!(mCurrentTemplateType == mItems.get(position).getCategoryTemplateID()) && mMode == MODE_EDIT) {
                holder.getCategoryOverlay_image().setBackground(
                        getResources().getDrawable(R.drawable.select_template_press));
            } else {
                holder.getCategoryOverlay_image().setBackground(null);
            }

            return convertView;
        }

        /**
         * Each getter looks up its child on first use and caches it, so later binds of the same
         * cell skip findViewById once a lookup has returned a view.
         */
        class ViewHolder {
            View v;
            ImageView dividerLeft;
            ImageView dividerRight;
            ImageView dividerBottom;
            ImageView categoryOverlayImage;
            ImageView categoryTemplateImage;
            RelativeLayout categoryTemplateImageContainer;
            TextView categoryTemplateText;

            ViewHolder(View v) {
                this.v = v;
            }

            public TextView getCategoryTemplate_text() {
                if (categoryTemplateText == null) {
                    categoryTemplateText = (TextView) v.findViewById(R.id.category_temple_name);
                }

                return categoryTemplateText;
            }

            public RelativeLayout getCategoryTemplate_imageContainer() {
                if (categoryTemplateImageContainer == null) {
                    categoryTemplateImageContainer = (RelativeLayout) v.findViewById(R.id.category_temple_image_container);
                }

                return categoryTemplateImageContainer;
            }

            public ImageView getCategoryTemplate_image() {
                if (categoryTemplateImage == null) {
                    categoryTemplateImage = (ImageView) v.findViewById(R.id.category_temple_image);
                }

                return categoryTemplateImage;
            }

            public ImageView getCategoryOverlay_image() {
                if (categoryOverlayImage == null) {
                    categoryOverlayImage = (ImageView) v.findViewById(R.id.category_overlay_image);
                }

                return categoryOverlayImage;
            }

            public ImageView getLeftDivider() {
                if (dividerLeft == null) {
                    dividerLeft = (ImageView) v.findViewById(R.id.left_divider);
                }

                return dividerLeft;
            }

            public ImageView getRightDivider() {
                if (dividerRight == null) {
                    dividerRight = (ImageView) v.findViewById(R.id.right_divider);
                }

                return dividerRight;
            }

            public ImageView getBottomDivider() {
                if (dividerBottom == null) {
                    dividerBottom = (ImageView) v.findViewById(R.id.bottom_divider);
                }

                return dividerBottom;
            }
        }
    }

    /**
     * Returns the new category's Uri, or null when the name is null or matches an existing name
     * ignoring case. On success it also sets RESULT_OK, with newCategoryId added to the launching
     * intent.
     */
    private Uri insertDB(String Edit, int postion) {
        Cursor cursor = null;

        int nCount = 1;
        Boolean ret = false;

        cursor = getContentResolver().query(Constants.CATEGORY_URI, null, null, null,
                "priority DESC");

        // new priority is one above the highest; also check for a duplicate name
        if (cursor != null && cursor.getCount() > 0) {
            // Rows come sorted by priority, highest first, so the first row gives the top value.
            // With priorities 5 and 3 the new category gets 6; an empty table leaves the default
            // of 1.
            cursor.moveToNext();
            nCount = cursor.getInt(cursor.getColumnIndex("priority")) + 1;
            int category = cursor.getColumnIndex("name");

            // Checks every row for a duplicate without regard to case: "Work" matches an existing
            // "work" and triggers the toast below.
            do {
                String categoryName = cursor.getString(category);
                if (Edit != null) {
                    if ((Edit.replaceAll("\n", " ").replaceFirst("^ +", "").compareToIgnoreCase(categoryName) == 0)) {
                        ret = true;
                        break;
                    }
                }
            } while (cursor.moveToNext());
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        Uri uriRet = null;

        if (ret == false) {
            if (Edit != null) {
                String buffer = null;
                // Newlines become spaces, and leading spaces are then removed one at a time. For
                // example, "\n Notes" becomes "  Notes" and is stored as "Notes".
                buffer = Edit.replaceAll("\n", " ");
                while (buffer.length() > 0 && buffer.charAt(0) == ' ') {
                    buffer = buffer.replaceFirst(" ", "");
                }

                ContentValues values = new ContentValues();
                values.put("name", buffer);
                values.put("priority", nCount);
                // The stored type comes from the template at the clicked position, so position 0
                // stores 1 and position 1 stores 0.
                values.put("template_type",
                        mItems.get(postion).getCategoryTemplateID());
                uriRet = getContentResolver().insert(Constants.CATEGORY_URI, values);

                if (uriRet != null) {
                    Intent intent = this.getIntent();
                    // The last path segment of the insert Uri is parsed as the new row's id.
                    int newCategoryId = Integer.valueOf(uriRet.getLastPathSegment());

                    intent.putExtra("newCategoryId", newCategoryId);
                    this.setResult(RESULT_OK, intent);
                }
            }
        } else {
            Toast.makeText(this, R.string.toast_same_category, Toast.LENGTH_SHORT).show();
        }

        return uriRet;
    }

    /**
     * Updates only the template_type of the category whose _id is mCurrentCategoryId, returns the
     * new type to the caller in the template_type extra, and closes the screen.
     */
    private void applyNewTemplate(int pos) {
        ContentValues values = new ContentValues();
        int newTemplateType = mItems.get(pos).getCategoryTemplateID();
        values.put("template_type", newTemplateType);
        String selection = "_id = " + mCurrentCategoryId;
        getContentResolver().update(Constants.CATEGORY_URI, values, selection, null);
        Intent intent = CategoryAddActivity.this.getIntent();
        intent.putExtra("template_type", newTemplateType);
        setResult(RESULT_OK, intent);
        Toast.makeText(this, R.string.toast_completed, Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Runs the follow-up step after a category is created. Copy and move run inside a WaitDialog
     * and close the screen with a toast when done; MODE_ITEM_NEW returns the new id as
     * category_id; the add modes simply finish, keeping the result that insertDB set.
     */
    public void doNextProc(int mode, Uri uri) {
        final int newCategoryId = Integer.valueOf(uri.getLastPathSegment());
        Bundle param = null;
        WaitDialog waitDialog = null;

        // The keys toCategory and itemlist must match those that the background callbacks below
        // read back.
        param = new Bundle();
        param.putInt("toCategory", newCategoryId);
        param.putLongArray("itemlist", targetContentIds);

        if (mode == MODE_ITEM_COPY) {
            waitDialog = new WaitDialog(this, param, new WaitDialog.OnDoInBackgroundActionListener() {
                @Override
                public void onBackgroundAction(Bundle params) {
                    long[] targetContentIds = params.getLongArray("itemlist");
                    int toCategory = params.getInt("toCategory");

                    ContentManager.copy(CategoryAddActivity.this, targetContentIds, toCategory);
                }

            }, new WaitDialog.OnPreActionListener() {
                @Override
                public void onPreAction(Bundle params) {
                }
            }, new WaitDialog.OnPostActionListener() {
                @Override
                public void onPostAction(Bundle params) {

                    Toast.makeText(
                            CategoryAddActivity.this,
                            CategoryAddActivity.this.getResources().getString(
                                    R.string.content_copy_completed), Toast.LENGTH_SHORT).show();

                    CategoryAddActivity.this.finish();
                }
            });

            waitDialog.show();

        } else if (mode == MODE_ITEM_MOVE) {
            waitDialog = new WaitDialog(this, param, new WaitDialog.OnDoInBackgroundActionListener() {
                @Override
                public void onBackgroundAction(Bundle params) {
                    long[] targetContentIds = params.getLongArray("itemlist");
                    int toCategory = params.getInt("toCategory");

                    // trigger.. remove
                    ActionManager mActionManager = ActionManager.getInstance();
                    mActionManager.reserveRemoveContents(CategoryAddActivity.this,targetContentIds);

                    ContentManager.move(CategoryAddActivity.this, targetContentIds, toCategory);
                }

            }, new WaitDialog.OnPreActionListener() {
                @Override
                public void onPreAction(Bundle params) {
                }
            }, new WaitDialog.OnPostActionListener() {
                @Override
                public void onPostAction(Bundle params) {

                    Toast.makeText(
                            CategoryAddActivity.this,
                            CategoryAddActivity.this.getResources().getString(
                                    R.string.content_move_completed), Toast.LENGTH_SHORT).show();

                    CategoryAddActivity.this.finish();
                }
            });

            waitDialog.show();

        } else if (mode == MODE_ITEM_NEW) {
            Intent intent = CategoryAddActivity.this.getIntent();
            intent.putExtra("category_id", newCategoryId);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            finish();
        }
    }

    /**
     * Name dialog shared by all add and item modes; only its title is specific to this screen.
     */
    public static class InputDialog extends InputDialogFragment {
        public static InputDialog newInstance() {
            return new InputDialog();
        }

        @Override
        protected String setTitle() {
            return getResources().getString(R.string.category_list_add_category);
        }
    }

    /**
     * Clears the dialog guard, then inserts. A null Uri, from a duplicate or null name, ends the
     * flow here and leaves the screen open, so another name or template can be tried.
     */
    private InputDialogFragment.OnPositiveButtonClickListener mInputDialogPosiClickListener = new InputDialogFragment.OnPositiveButtonClickListener() {
        @Override
        public void onClick(DialogInterface dialog, String inputString) {
            mIsShowing = false;
            Uri uri = insertDB(inputString, mSelectedItem);
            if (uri != null) {
                doNextProc(mMode, uri);
            }
        }
    };

    private InputDialogFragment.OnNegativeButtonClickListener mInputDialogNegaClickListener = new InputDialogFragment.OnNegativeButtonClickListener() {
        @Override
        public void onClick(DialogInterface dialog) {
            mIsShowing = false;
        }
    };

    /**
     * Only the back key clears the guard; any other key leaves mIsShowing unchanged.
     */
    private InputDialogFragment.OnKeyListener mInputDialogKeyListener = new InputDialogFragment.OnKeyListener() {
        @Override
        public void onClick(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                mIsShowing = false;
            }
        }
    };
}
