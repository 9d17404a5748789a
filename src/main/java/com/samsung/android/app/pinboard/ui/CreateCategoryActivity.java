/*
 * Lets the user name a new category and pick one of two layout templates, then inserts the
 * category into the category content provider. onCreate reads the launch mode and content IDs from
 * the intent, then builds the custom two-button action bar, the name field and the template
 * toggles. The save button, the done menu item, the S key shortcut and the save choice of the back
 * dialog all lead to submitCategory. That method calls saveCategory and, on success,
 * finishWithCategory. Margins, padding, strokes and button backgrounds are recomputed on resume or
 * configuration change from screen size, orientation, a system setting and the multi-window
 * wrapper multiWindow.
 */
package com.samsung.android.app.pinboard.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.TextInputLayout;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.SmartClipUris;
import com.samsung.android.app.pinboard.compat.InputMethodManagerWrapper;
import com.samsung.android.app.pinboard.compat.LayoutParamsWrapper;
import com.samsung.android.app.pinboard.compat.MultiWindowWrapper;
import com.samsung.android.app.pinboard.clipmeta.CategoryHelper;
import com.samsung.android.app.pinboard.util.ContextSurveyLogger;
import com.samsung.android.app.pinboard.util.FeatureUtils;
import com.samsung.android.app.pinboard.util.FontUtil;
import com.samsung.android.app.pinboard.util.MultiwindowUtils;
import com.samsung.android.app.pinboard.util.NameFilters;
import com.samsung.android.app.pinboard.util.PinboardUtils;
import com.samsung.android.app.pinboard.util.SemLogger;
import com.samsung.android.app.pinboard.util.WindowUtils;

public class CreateCategoryActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "CreateCategoryActivity";
    EditText nameEdit;
    Menu menu;
    
    protected InputMethodManager inputMethodManager;
    /**
     * 0 unless the caller passes launch_mode or sends the drag-and-drop-for-move action; at 1,
     * finishWithCategory returns the content IDs to the caller.
     */
    private int launchMode = 0;
    private boolean popupEnabled = false;
    private TextInputLayout nameInputLayout;
    private ImageView overlayOne;
    private ImageView overlayTwo;
    private RelativeLayout firstLayout;
    private RelativeLayout secondLayout;
    private RelativeLayout firstLayoutTap;
    private RelativeLayout secondLayoutTap;
    /**
     * Replaced in onCreate by the content_ids extra, so it becomes null when an intent lacks that
     * extra.
     */
    long[] contentIds = { 0 };
    /**
     * 1 means the first layout is selected and 0 the second; 0 matches bindViews, which shows only
     * the second overlay at start.
     */
    private int templateType = 0;
    private String categoryName = "";
    /**
     * originalName and originalTemplateType are baselines for onBackPressed; they stay empty and
     * 0, so back exits without a prompt only while the trimmed name is empty and the second layout
     * is selected.
     */
    private String originalName = "";
    private int originalTemplateType = 0;
    private ImageView rightStroke;
    private ImageView leftStroke;
    private LinearLayout backgroundLayout;
    private ActionBar actionBar = null;
    private Button negativeButton = null;
    Button positiveButton = null;
    /**
     * Belongs to this instance; onCreate creates it, and onDestroy clears its listener and sets it
     * to null.
     */
    private MultiWindowWrapper multiWindow = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            launchMode = intent.getIntExtra("launch_mode", 0);
            contentIds = intent.getLongArrayExtra("content_ids");
            if (intent.getAction() != null) {
                // The drag-and-drop-for-move action overrides any launch_mode extra, so the result
                // carries the moved content IDs.
                if (intent.getAction().equals("com.samsung.android.intent.action.ACTION_DRAG_AND_DROP_FOR_MOVE")) {
                    launchMode = 1;
                }
            }
            // The orientation extra is applied only when the fix flag is set; it defaults to 1 if
            // the flag is present without a value.
            boolean fix = intent.getBooleanExtra("smart_selection_orientation_fix", false);
            if (fix) {
                int orientation = intent.getIntExtra("smart_selection_orientation", 1);
                setRequestedOrientation(orientation);
            }
        }
        // The custom action bar is set up before the content view, and the name field before
        // bindViews, since the template views are only found after setContentView.
        setupActionBar();
        setContentView(R.layout.createcategory_layout);
        setupNameField();
        bindViews();
        backgroundLayout = (LinearLayout) findViewById(R.id.background);
        firstLayout = (RelativeLayout) findViewById(R.id.layout1);
        // The starting descriptions mark the second layout as selected, in step with templateType
        // 0 and the overlay shown by bindViews.
        firstLayout.setContentDescription(getResources().getString(R.string.template_name,
                getResources().getInteger(R.integer.template_type_first))
                + ", " + getResources().getString(R.string.layout_not_selected));
        secondLayout = (RelativeLayout) findViewById(R.id.layout2);
        secondLayout.setContentDescription(getResources().getString(R.string.template_name,
                getResources().getInteger(R.integer.template_type_second))
                + ", " + getResources().getString(R.string.layout_selected));
        rightStroke = (ImageView) findViewById(R.id.right_stroke);
        leftStroke = (ImageView) findViewById(R.id.left_stroke);
        popupEnabled = getResources().getBoolean(R.bool.enablePopupActivity);
        if (popupEnabled) {
            WindowUtils.applyEnterTransition(this, multiWindow);
        }

        // Creates this instance's wrapper; updateLayoutPadding below reads it.
        multiWindow = MultiwindowUtils.createMultiWindow(this);
        updateLayoutPadding();
        applyPopupWindow();

        if (multiWindow != null) {
            multiWindow.setStateChangeListener(new CreateCategoryCallback(this));
        }

        setupAccessibility();
    }

    @Override
    protected void onResume() {
        updateLayoutWeights();
        // Asks for the keyboard to show whenever the window gets focus, so the name can be typed
        // at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (multiWindow != null) {
            multiWindow.setStateChangeListener(null);
            multiWindow = null;
        }

        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Margins depend on screen width and orientation, so they are recomputed after rotation or
        // resizing, along with the padding and the button backgrounds.
        updateLayoutWeights();
        updateLayoutPadding();
        updateButtonBackgrounds();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        SemLogger.debug(TAG, "onOptionsItemSelected()");
        // Home and the cancel item simply close without saving; the done item saves and closes
        // only when saveCategory succeeds.
        switch (item.getItemId()) {
            case android.R.id.home:
            case R.id.menu_cancel:
                finish();
                break;
            case R.id.menu_done:
                submitCategory();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets the pop-up window size.
     */
    private void applyPopupWindow() {
        if (popupEnabled) {
            WindowUtils.setPopupWindowSize(this, getWindow());
        }
    }

    /**
     * Splits the free width around the two template previews. Example: screen width 1080 and
     * dimension 100 give (1080 - 200) / 3 = 293, so the first preview gets margins 293 left and
     * 146 right, and the second 146 left and 293 right. It does nothing in popup mode or before
     * the layouts are bound.
     */
    final void updateLayoutWeights() {
        if (firstLayout != null && secondLayout != null && popupEnabled == false) {
            LinearLayout.LayoutParams firstLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams secondLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            int margin = (int) (PinboardUtils.getScreenWidth(this)
                    - getResources().getDimensionPixelSize(
                            R.dimen.create_category_layout_width) * 2);
            margin = margin / 3;
            // With multi-window enabled and a non-portrait orientation, the margins stay 0 and
            // only the equal weights apply.
            if (!MultiwindowUtils.isMultiWindowEnabled(multiWindow)
                    || PinboardUtils.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                LayoutParamsWrapper.setMargins(firstLayoutParams, margin, 0, margin / 2, 0);
                LayoutParamsWrapper.setMargins(secondLayoutParams, margin / 2, 0, margin, 0);
            }
            firstLayoutParams.weight = 0.5f;
            firstLayout.setLayoutParams(firstLayoutParams);
            secondLayoutParams.weight = 0.5f;
            secondLayout.setLayoutParams(secondLayoutParams);
        }
    }

    /**
     * firstLayoutTap and secondLayoutTap find the same views as firstLayout and secondLayout, so
     * clicks arrive at onClick with the ids layout1 and layout2.
     */
    private void bindViews() {
        firstLayoutTap = (RelativeLayout) findViewById(R.id.layout1);
        secondLayoutTap = (RelativeLayout) findViewById(R.id.layout2);
        overlayOne = (ImageView) findViewById(R.id.layout_image1_overlay);
        overlayTwo = (ImageView) findViewById(R.id.layout_image2_overlay);
        firstLayoutTap.setOnClickListener(this);
        secondLayoutTap.setOnClickListener(this);
        overlayTwo.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps the overlay, the spoken selected or not-selected state and templateType in step;
     * tapping the first layout sets type 1, the second sets type 0.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout1:
                overlayOne.setVisibility(View.VISIBLE);
                firstLayout.setContentDescription(getResources().getString(R.string.template_name,
                        getResources().getInteger(R.integer.template_type_first))
                        + ", " + getResources().getString(R.string.layout_selected));
                overlayTwo.setVisibility(View.GONE);
                secondLayout.setContentDescription(getResources().getString(
                        R.string.template_name,
                        getResources().getInteger(R.integer.template_type_second))
                        + ", " + getResources().getString(R.string.layout_not_selected));
                templateType = 1;
                break;
            case R.id.layout2:
                overlayOne.setVisibility(View.GONE);
                firstLayout.setContentDescription(getResources().getString(R.string.template_name,
                        getResources().getInteger(R.integer.template_type_first))
                        + ", " + getResources().getString(R.string.layout_not_selected));
                overlayTwo.setVisibility(View.VISIBLE);
                secondLayout.setContentDescription(getResources().getString(R.string.template_name,
                        getResources().getInteger(R.integer.template_type_second))
                        + ", " + getResources().getString(R.string.layout_selected));
                templateType = 0;
                break;
            default:
                break;
        }
    }

    /**
     * Prepares the name field: IME options, input type, filters and a delayed keyboard show. It
     * does nothing if the input layout holds no EditText.
     */
    public void setupNameField() {
        nameInputLayout = (TextInputLayout) findViewById(R.id.category_name_text_input_layout);
        nameEdit = nameInputLayout.getEditText();
        if (nameEdit != null) {
            nameEdit.setHint(getResources().getString(
                    R.string.createcategory_enter_category_name));
            inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            // The private IME options ask for no prediction, filename-style input and no
            // emoticons; setInputType also disables suggestions.
            nameEdit.setPrivateImeOptions("inputType=PredictionOff;inputType=filename;disableEmoticonInput=true");
            nameEdit.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                    | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                    | InputType.TYPE_TEXT_VARIATION_NORMAL);
            nameEdit.setSelection(nameEdit.length());
            nameEdit.selectAll();
            nameEdit.setText(categoryName);
            nameEdit.requestFocus();

            // The keyboard is shown after a 300 ms delay, and only when no accessory keyboard is
            // reported.
            if (!InputMethodManagerWrapper.isAccessoryKeyboardShown(inputMethodManager)) {
                nameEdit.postDelayed(new ShowKeyboardRunnable(this), 300);
            }

            // The name filter runs before the 30-character length filter, so the length limit
            // counts only the characters the name filter lets through.
            InputFilter.LengthFilter lengthFilter = NameFilters.createLengthFilter(this, 30,
                    nameInputLayout);
            InputFilter nameFilter = NameFilters.createNameFilter(this, nameEdit);
            nameEdit.setFilters(new InputFilter[] {
                    nameFilter, lengthFilter
            });
            nameEdit.addTextChangedListener(new NameTextWatcher(this));
        }
    }

    /**
     * Returns the URI of the inserted category, or null after a toast when the name is empty,
     * duplicated or has no text left after normalizeName. The cursor is closed on every path.
     */
    private Uri saveCategory() {
        Uri result = null;
        // Ordering by priority DESC puts the highest priority in the first row, which the next
        // block reads.
        Cursor cursor = getContentResolver().query(SmartClipUris.categoryUri, null, null, null,
                "priority DESC");
        boolean isDuplicated = false;
        int priority = 1;
        categoryName = nameEdit.getText().toString();
        categoryName = categoryName.trim();
        // A name of only spaces is empty after trim, so it gets the empty-name toast and nothing
        // is saved.
        if (categoryName == null || categoryName.equalsIgnoreCase("")) {
            Toast.makeText(this, getString(R.string.toast_empty_category_name), Toast.LENGTH_SHORT)
                    .show();
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            return result;
        }
        if (cursor != null && cursor.getCount() > 0) {
            // Example: if the top priority is 4, the new category gets 5; with no rows, priority
            // stays 1.
            cursor.moveToNext();
            priority = cursor.getInt(cursor.getColumnIndex("priority")) + 1;
            final int nameColumn = cursor.getColumnIndex("name");
            do {
                final String existName = cursor.getString(nameColumn);
                // Matching ignores case, so "Work" counts as a duplicate of an existing "work".
                if (categoryName != null && existName != null
                        && categoryName.compareToIgnoreCase(existName) == 0) {
                    isDuplicated = true;
                    break;
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        if (!isDuplicated) {
            if (!TextUtils.isEmpty(categoryName)) {
                // Newlines become spaces here, after the duplicate check.
                categoryName = normalizeName(categoryName);
                if (TextUtils.isEmpty(categoryName)) {
                    Toast.makeText(getBaseContext(),
                            getResources().getString(R.string.toast_invalid_charactor),
                            Toast.LENGTH_SHORT).show();
                } else {
                    final ContentValues values = new ContentValues();
                    values.put("name", categoryName);
                    values.put("priority", priority);
                    values.put("template_type", templateType);
                    // The row stores name, priority and templateType; logFeature runs only when
                    // this insert branch is taken.
                    result = getContentResolver().insert(SmartClipUris.categoryUri, values);
                    ContextSurveyLogger.logFeature("CREA");
                }
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.toast_same_category),
                    Toast.LENGTH_SHORT).show();
        }
        return result;
    }

    /**
     * Parses the category id from the last path segment of the insert URI, so a non-numeric
     * segment throws NumberFormatException. The activity then finishes with RESULT_OK.
     */
    public void finishWithCategory(int launchMode, Uri categoryUri) {
        final int categoryId = Integer.valueOf(categoryUri.getLastPathSegment());

        final Bundle bundle = new Bundle();
        bundle.putInt("toCategory", categoryId);
        bundle.putLongArray("itemlist", contentIds);

        // In mode 1 the launching intent is sent back as the result, with the content IDs and
        // CategoryHelper's last id added; otherwise the result carries no data.
        if (launchMode == 1) {
            final Intent data = getIntent();
            data.putExtra("content_ids", contentIds);
            data.putExtra("drag_and_drop_for_move_position",
                    CategoryHelper.getLastId(this));
            setResult(Activity.RESULT_OK, data);
            finish();
        } else {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * Turns newlines into spaces and trims the result; returns null when nothing is left. Example:
     * "a\nb " becomes "a b", and "\n" becomes null.
     */
    private String normalizeName(String content) {
        String normalized = null;
        if (!TextUtils.isEmpty(content)) {
            normalized = content.replaceAll("\n", " ").trim();
            if (TextUtils.isEmpty(normalized)) {
                normalized = null;
            }
        }
        return normalized;
    }

    /**
     * Replaces the standard title with a custom two-button view that fills the action bar; cancel
     * finishes and save submits through their listeners.
     */
    private void setupActionBar() {
        actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mCustomView = mInflater.inflate(R.layout.actionbar_custom_twobutton_layout, null);
        RelativeLayout.LayoutParams params;
        params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mCustomView.setLayoutParams(params);
        ActionBar.LayoutParams layout;
        layout = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        actionBar.setCustomView(mCustomView, layout);
        actionBar.setDisplayShowCustomEnabled(true);
        // End padding is set on the view that holds the custom view, only when that parent exists.
        View parentToolbar = (View) actionBar.getCustomView().getParent();
        if (parentToolbar != null) {
            int endPadding = (int) getResources().getDimension(
                    R.dimen.actionbar_custom_toolbar_edit_app_bar_padding_end);
            parentToolbar.setPadding(0, 0, endPadding, 0);
        }
        negativeButton = (Button) actionBar.getCustomView().findViewById(
                R.id.actionbar_topmenu_negative);
        positiveButton = (Button) actionBar.getCustomView().findViewById(
                R.id.actionbar_topmenu_positive);

        // Both button labels use the same dimension scaled by FontUtil and are set in pixels, so
        // they follow the user's font size.
        negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                FontUtil.getScaledFontSize(this,
                getResources().getDimension(R.dimen.detailview_edit_actionbar_button_textsize)));
        positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                FontUtil.getScaledFontSize(this,
                getResources().getDimension(R.dimen.detailview_edit_actionbar_button_textsize)));

        negativeButton.setOnClickListener(new CancelClickListener(this));
        positiveButton.setOnClickListener(new SaveClickListener(this));

        updateButtonBackgrounds();
    }

    /**
     * Uses the custom two-button background on API 23 and later when the system setting
     * show_button_background is above 0; otherwise it uses the theme's actionBarItemBackground.
     * The typed array is recycled after use.
     */
    private void updateButtonBackgrounds() {
        if (negativeButton != null && positiveButton != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && Settings.System.getInt(getContentResolver(), "show_button_background", 0) > 0) {
                negativeButton.setBackground(getResources().getDrawable(
                        R.drawable.actionbar_custom_twobutton_background, null));
                positiveButton.setBackground(getResources().getDrawable(
                        R.drawable.actionbar_custom_twobutton_background, null));
            } else {
                int[] attrs = new int[] {android.R.attr.actionBarItemBackground};
                TypedArray typeArray = this.obtainStyledAttributes(attrs);
                if (typeArray != null) {
                    negativeButton.setBackground(getResources().getDrawable(
                            typeArray.getResourceId(0, 0), null));
                    positiveButton.setBackground(getResources().getDrawable(
                            typeArray.getResourceId(0, 0), null));
                    typeArray.recycle();
                }
            }
        }
    }

    /**
     * Hides the keyboard before saving; the activity finishes only when saveCategory returns a
     * URI, so after an error toast the user can edit and retry.
     */
    final void submitCategory() {
        if (nameEdit != null) {
            final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
            Uri uri = saveCategory();
            if (uri != null) {
                finishWithCategory(launchMode, uri);
            }
        }
    }

    /**
     * Exits at once when the trimmed name and template still equal the baselines; otherwise it
     * asks whether to save, keep editing or discard.
     */
    @Override
    public void onBackPressed() {
        if (originalName != null && nameEdit != null) {
            if (originalName.equals(nameEdit.getText().toString().trim())
                    && originalTemplateType == templateType) {
                super.onBackPressed();
            } else {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(null);
                builder.setMessage(R.string.pop_up_discard_changes_subtitle);
                builder.setPositiveButton(R.string.menu_save, new SaveDialogClickListener(this));
                builder.setNeutralButton(R.string.menu_cancel, new DismissDialogClickListener(this));
                builder.setNegativeButton(R.string.discard, new FinishDialogClickListener(this));
                builder.show();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * On tablets outside popup mode, && binds before ||. Padding is cleared and the strokes hidden
     * when multi-window is enabled but not active, or when the orientation is not landscape;
     * otherwise side padding and strokes are shown.
     */
    public void updateLayoutPadding() {
        if (FeatureUtils.isTablet(this) && popupEnabled == false) {
            if (MultiwindowUtils.isMultiWindowEnabled(multiWindow)
                    && !MultiwindowUtils.isInMultiWindowMode(multiWindow)
                    || PinboardUtils.getOrientation() != Configuration.ORIENTATION_LANDSCAPE) {
                backgroundLayout.setPaddingRelative(0, 0, 0, 0);
                rightStroke.setVisibility(View.GONE);
                leftStroke.setVisibility(View.GONE);
            } else {
                int landscapePaddingLeft = (int) getResources().getDimension(
                        R.dimen.setting_activity_padding_left);
                int landscapePaddingRight = (int) getResources().getDimension(
                        R.dimen.setting_activity_padding_right);
                backgroundLayout.setPaddingRelative(landscapePaddingLeft, 0,
                        landscapePaddingRight, 0);
                rightStroke.setVisibility(View.VISIBLE);
                leftStroke.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Both headers get a non-breaking space as their content description and a custom
     * accessibility delegate.
     */
    private void setupAccessibility() {
        TextView categoryNameText = (TextView) findViewById(R.id.category_name_text);
        TextView layoutTypeText = (TextView) findViewById(R.id.layout_type_text);
        categoryNameText.setContentDescription("\u00A0");
        layoutTypeText.setContentDescription("\u00A0");
        categoryNameText.setAccessibilityDelegate(new CategoryTitleAccessibilityDelegate(this,
                categoryNameText));
        layoutTypeText.setAccessibilityDelegate(new HeaderAccessibilityDelegate(this,
                layoutTypeText));
    }

    /**
     * Masking out the Ctrl bits before the no-modifier test lets S, with or without Ctrl, trigger
     * submitCategory; Shift, Alt or any other modifier makes it return false.
     */
    @Override
    public boolean onKeyShortcut(int keyCode, KeyEvent event) {
        // Handle keyboard shortcuts
        if (KeyEvent.metaStateHasNoModifiers(event.getMetaState() & ~KeyEvent.META_CTRL_MASK)) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_S:
                    submitCategory();
                    return true;
                default:
                    return false;
            }
        }
        return false;
    }
}
