/*
 * Lets the user choose which tags are attached to one clip, whose id is parsed from the launching
 * intent's data string. initialize builds mTempList with one TagItem per known tag, checked if the
 * clip already has it. TagAdapter shows that same list object, so the click handlers change
 * item.checked and addTagItem inserts items in place, then refresh the view. New tags typed in the
 * dialog stay in memory until the confirm menu item runs updateTagData, which deletes removed
 * clip-tag rows in one batch and then adds new ones through TagManager; cancel and back finish
 * without writing anything.
 */
package com.samsung.android.app.pinboard.ui.detailview.tag;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProviderOperation;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.samsung.android.app.pinboard.Constants;
import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.ui.WindowStateChangeListener;
import com.samsung.android.app.pinboard.ui.detailview.DetailViewUtils;
import com.samsung.android.app.pinboard.util.Feature;
import com.samsung.android.app.pinboard.util.Log;
import com.samsung.android.app.pinboard.util.WindowUtils;
import com.samsung.android.sdk.multiwindow.SMultiWindowActivity;
import com.sec.android.touchwiz.widget.TwCheckBox;

import java.util.ArrayList;

public class TagActivity extends Activity implements Constants {

    private String TAG = TagActivity.class.getSimpleName();
    /**
     * mTempList is the list the adapter displays; mCurrentClipTagList is the clip's tags as
     * loaded, the baseline that updateTagData diffs against.
     */
    private TagAdapter mTagListAdapter = null;
    private ArrayList<String> mCurrentClipTagList;
    private ArrayList<String> mAllTagList;
    private ArrayList<TagManager.TagItem> mTempList;
    /**
     * Stays -1 until onCreate parses the intent data.
     */
    private int mClip = -1;
    private EditText mCreateTagText;
    private InputMethodManager mInputMethodManager;
    /**
     * Holds the last toast from showToast for any message, not only the length warning, so that
     * each new toast can cancel the one before it.
     */
    private Toast mMaxCharsInputToast;
    /**
     * TAG_MAX_INPUT_LENGTH caps the characters in a new tag name; TAG_MAX_INPUT_COUNT caps how
     * many tags may be checked at once.
     */
    private final int TAG_MAX_INPUT_LENGTH = 20;
    private final int TAG_MAX_INPUT_COUNT = 10;
    /**
     * Both menu items stay null until onCreateOptionsMenu runs; setActionBarIcon does nothing
     * while either is null.
     */
    private MenuItem mCancelMenu = null;
    private MenuItem mDoneMenu = null;

    private SMultiWindowActivity mMultiWindow;

    /**
     * Replaced with a freshly built dialog every time the create-tag row is tapped.
     */
    AlertDialog mCreateTagDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the multi-window SDK class cannot be loaded, NoClassDefFoundError leaves mMultiWindow
        // null, and isMultiWindow then always returns false.
        try {
            mMultiWindow = new SMultiWindowActivity(this);
            WindowStateChangeListener mMultiWindowChangeListener = new WindowStateChangeListener(this);
            mMultiWindow.setStateChangeListener(mMultiWindowChangeListener);
        } catch (NoClassDefFoundError e) {
            Log.e(TAG, "fail to check Multi window. return false");
            mMultiWindow = null;
        }

        if (Feature.IsEnableHomeAsUpActionBar(this)) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        } else {
            getActionBar().setDisplayHomeAsUpEnabled(false);
        }

        if (Feature.IsTablet(this)) {
            WindowUtils.setDialogWindowStyle(this, getResources().getConfiguration().orientation);
        } else {
            WindowUtils.setNormalWindowStyle(this);
        }

        setContentView(R.layout.add_tag_layout);
        Intent intent = getIntent();

        // The data string must be a decimal integer; a null or non-numeric value makes
        // Integer.parseInt throw NumberFormatException here.
        mClip = Integer.parseInt(intent.getDataString());

        // Must run before the adapter is built, because it creates mTempList and the adapter keeps
        // that same reference.
        initialize();

        mTagListAdapter = new TagAdapter(this, mTempList);

        display();
    }

    private void initialize() {

        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        if (mAllTagList == null) {
            mAllTagList = new ArrayList<String>();

        } else {
            mAllTagList.clear();
        }

        /* Get all of tags from tag list */
        mAllTagList = TagManager.getAllTags(this);

        // Loaded only once, so a later initialize call keeps the first snapshot as the diff
        // baseline.
        if (mCurrentClipTagList == null) {
            mCurrentClipTagList = TagManager.getClipTagValues(this, mClip);
        }

        if (mTempList == null) {
            mTempList = new ArrayList<TagManager.TagItem>();
        } else {
            mTempList.clear();
        }

        // One item per known tag, in the same order. Example: all tags [a, b, c] and clip tags [b]
        // give a unchecked, b checked, c unchecked.
        for (int idx = 0, length = mAllTagList.size(); idx < length; idx++) {

            TagManager.TagItem tag = new TagManager.TagItem();
            String value = mAllTagList.get(idx);
            tag.value = value;
            if (mCurrentClipTagList != null && mCurrentClipTagList.contains(value)) {
                tag.checked = true;
            } else {
                tag.checked = false;
            }
            mTempList.add(tag);
        }
    }

    private void display() {

        final RelativeLayout createTag = (RelativeLayout) findViewById(R.id.create_tag_layout);

        createTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A dialog still on screen is dismissed first, because createTagDialog overwrites
                // mCreateTagDialog and the old one would lose its only reference.
                if (mCreateTagDialog != null && mCreateTagDialog.isShowing()) {
                    mCreateTagDialog.dismiss();
                }
                createTagDialog();
                // getButton only returns the button once the dialog is shown, so OK is disabled
                // after show; it stays disabled until afterTextChanged sees valid text.
                mCreateTagDialog.show();
                showKeypad();
                if (mCreateTagText.getText().length() == 0) {
                    mCreateTagDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                }
            }
        });

        ListView addTagListView = (ListView) findViewById(R.id.added_tag_list);
        addTagListView.setAdapter(mTagListAdapter);
        addTagListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long imageId) {

                // The count is taken before this click toggles anything.
                ArrayList<String> checkedList = mTagListAdapter.getCheckedTagList();
                int checkedTagCount = checkedList.size();

                TwCheckBox checkbox = (TwCheckBox) view.findViewById(R.id.check_box);
                TagManager.TagItem tagItem = mTempList.get(position);

                // At the limit a checked row can still be unchecked, but checking another row only
                // shows a toast. Example: with 10 checked, tapping a checked row leaves 9; tapping
                // an unchecked row changes nothing.
                if (checkedTagCount == TAG_MAX_INPUT_COUNT) {
                    if (checkbox.isChecked()) {
                        checkbox.toggle();
                        tagItem.checked = false;
                    } else {
                        String message =
                            getResources().getString(R.string.tag_max_input_count_reached,
                                    TAG_MAX_INPUT_COUNT);
                        TagActivity.this.showToast(message);
                    }
                } else {
                    // tagItem.checked mirrors the checkbox so getCheckedTagList and recycled rows
                    // in getView agree with what is on screen.
                    checkbox.toggle();
                    if (checkbox.isChecked()) {
                        tagItem.checked = true;
                    } else {
                        tagItem.checked = false;
                    }
                }
            }
        });
    }

    /**
     * Inflates a new view on each call and replaces mCreateTagText, so the listeners below always
     * belong to the current dialog's field.
     */
    public void createTagDialog() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View addTagDialogView = inflater.inflate(R.layout.add_tag_dialog, null);

        mCreateTagText = (EditText) addTagDialogView.findViewById(R.id.add_tag_diaglog_edittext);

        mCreateTagDialog = new AlertDialog.Builder(this).setTitle(R.string.create_tag)
                                .setView(addTagDialogView)
                                .setPositiveButton(android.R.string.ok,
                                        new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        if (mInputMethodManager.isActive()) {
                                            mInputMethodManager.hideSoftInputFromWindow(
                                                    mCreateTagText.getWindowToken(), 0);
                                        }

                                        String input = mCreateTagText.getText().toString();

                                        Log.d(TAG, "Input tag : " + input);

                                        // addTagItem returns false for both a duplicate and a
                                        // blank name, and both cases show the same already-added
                                        // toast.
                                        if (!addTagItem(input)) {
                                            Toast.makeText(getApplicationContext(),
                                                    getResources().getString(
                                                            R.string.tag_already_added_tag,
                                                            input), Toast.LENGTH_SHORT).show();
                                        }
                                        dialog.dismiss();
                                    }
                        }).setNegativeButton(
                                android.R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        mCreateTagText.setText("");
                                        dialog.dismiss();
                                    }
                        }).create();

        // LengthFilter returns null when the edit fits and a cut or empty sequence when it does
        // not, so the toast appears only when an edit would pass 20 characters. Example: 18
        // characters plus a 5-character paste keeps 2 and warns.
        InputFilter filter = new InputFilter.LengthFilter(TAG_MAX_INPUT_LENGTH) {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                    Spanned dest, int dstart, int dend) {
                CharSequence rst = super.filter(source, start, end, dest, dstart, dend);
                if (rst != null) {
                    TagActivity.this.showToast(getResources().getString(
                            R.string.detailview_max_characters_available, TAG_MAX_INPUT_LENGTH));
                }
                return rst;
            }
        };

        mCreateTagText.setFilters(new InputFilter[] {
                filter
        });

        mCreateTagText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                Log.d(TAG, "afterTextChanged() count = " + editable.length());

                int len = editable.length();
                // Second guard: if the text is ever longer than 20, it is cut to the first 20;
                // that setText fires this method again with length 20, which takes the else
                // branch.
                if (len > TAG_MAX_INPUT_LENGTH) {
                    mCreateTagText.setText(editable.subSequence(0, TAG_MAX_INPUT_LENGTH));
                    TagActivity.this.showToast(getResources().getString(
                            R.string.detailview_max_characters_available, TAG_MAX_INPUT_LENGTH));
                } else {
                    // OK is enabled only for non-empty text that DetailViewUtils.isValidString
                    // accepts.
                    if (editable.length() > 0
                            && DetailViewUtils.isValidString(editable.toString())) {
                        mCreateTagDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                    } else {
                        mCreateTagDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                    }
                }
            }
        });
    }

    private boolean addTagItem(String input) {
        if (mAllTagList.contains(input) || !isValidTag(input)) {
            return false;
        }

        TagManager.TagItem tagitem = new TagManager.TagItem();
        tagitem.value = input;
        // A new tag is checked only while fewer than 10 are checked; at 10 it is still added, but
        // unchecked, with a toast.
        if (mTagListAdapter.getCheckedTagList().size() >= TAG_MAX_INPUT_COUNT) {
            tagitem.checked = false;
            showToast(getResources().getString(R.string.tag_max_input_count_reached,
                    TAG_MAX_INPUT_COUNT));
        } else {
            tagitem.checked = true;
        }

        // Inserted at the top of the list, and added to mAllTagList so the same name entered again
        // counts as a duplicate. Nothing here writes it to storage; updateTagData passes it to
        // TagManager.addTag on confirm only if it is still checked then.
        mTempList.add(0, tagitem);
        mAllTagList.add(input);

        mTagListAdapter.notifyDataSetChanged();

        return true;
    }

    private void showKeypad() {
        // Shows the keyboard for the dialog's EditText 100 ms after the call, on the UI thread,
        // and skips it if no field exists yet.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mCreateTagText != null) {
                            mInputMethodManager.showSoftInput(mCreateTagText, 0);
                        }
                    }
                });
            }
        }, 100);

    }

    /**
     * Rejects only null or whitespace-only names; the name itself is not trimmed, so " a" and "a"
     * count as different tags.
     */
    private boolean isValidTag(String tag) {
        return (tag != null && tag.trim().length() > 0);
    }

    /**
     * Diffs checked names against the loaded clip tags. Example: current [a, b] and checked [b, c]
     * delete the a row and add c.
     */
    private void updateTagData(ArrayList<String> taglist) {

        ArrayList<ContentProviderOperation> cpo = new ArrayList<ContentProviderOperation>();
        /*
         * Currently attached tags are held in mCurrentClipTagList; find the
         * tags removed by the user's selection
         */
        for (String tag : mCurrentClipTagList) {
            if (!taglist.contains(tag)) {
                // The selection is built from the numeric clip and tag ids, so no selection
                // arguments are passed.
                int tagId = TagManager.getTagId(this, tag);

                StringBuffer where = new StringBuffer();
                where.append("clipdata_id").append("=").append(mClip)
                    .append(" AND ").append("tag_id").append("=")
                    .append(tagId);

                Log.d(TAG, tag + "(" + tagId + ") will be deleted from ClipTag table");

                ContentProviderOperation op = ContentProviderOperation
                    .newDelete(Constants.CLIP_TAG_URI)
                    .withSelection(where.toString(), null)
                    .build();
                cpo.add(op);
            }
        }
        // Apply change to the DB of removed tags
        if (cpo.size() > 0) {
            try {
                this.getContentResolver().applyBatch(Constants.CLIP_TAG_URI.getAuthority(), cpo);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            }
        }
        /*
         * Apply change to the DB of newly added tags
         */
        for (String tag : taglist) {
            if (!mCurrentClipTagList.contains(tag)) {
                Log.d(TAG, tag + " will be added");
                TagManager.addTag(this, mClip, tag);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Returns RESULT_OK with meta_modified but never calls updateTagData, so checkbox changes
        // are not stored.
        Intent intent = new Intent();
        intent.putExtra("meta_modified", true);
        setResult(RESULT_OK, intent);
        finish();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // On tablets the dialog style is reapplied for the new orientation unless in multi-window;
        // phones always get the normal style.
        if (Feature.IsTablet(this)) {
            if (!isMultiWindow()) {
                WindowUtils.setDialogWindowStyle(this, getResources().getConfiguration().orientation);
            }
        } else {
            WindowUtils.setNormalWindowStyle(this);
        }

        setActionBarIcon(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.tag_option, menu);
        mCancelMenu = menu.findItem(R.id.menu_cancel);
        mDoneMenu = menu.findItem(R.id.menu_confirm);

        // Sets the icons once the items exist, because setActionBarIcon skipped them while they
        // were null.
        setActionBarIcon(getResources().getConfiguration());
        return super.onCreateOptionsMenu(menu);
    }

    private void setActionBarIcon(Configuration newConfig) {
        try {
            if (mCancelMenu != null && mDoneMenu != null) {
                // Phones in portrait show the actions without icons; tablets, and phones in
                // landscape, get cancel and check icons.
                if (!Feature.IsTablet(this)
                        && (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)) {
                    mCancelMenu.setIcon(null);
                    mDoneMenu.setIcon(null);
                } else {
                    mCancelMenu.setIcon(R.drawable.tw_action_bar_icon_cancel_02_holo_light);
                    mDoneMenu.setIcon(R.drawable.tw_action_bar_icon_check_holo_light);
                }
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int iSelectedId = item.getItemId();
        Log.d(TAG, "onOptionsItemSelected()");
        // Confirm stores the changes and returns RESULT_OK; cancel returns RESULT_CANCELED. Any
        // other item, such as home-as-up, sets no result, yet every path reaches finish.
        switch (iSelectedId) {
        case R.id.menu_confirm:
            ArrayList<String> checkedTagArray = mTagListAdapter.getCheckedTagList();
            updateTagData(checkedTagArray);
            Intent intent = new Intent();
            intent.putExtra("meta_modified", true);
            setResult(RESULT_OK, intent);
            break;
        case R.id.menu_cancel:
            setResult(RESULT_CANCELED, null);
            break;
        }
        finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Cancels the previous toast so that quick repeated warnings don't queue up.
     */
    private void showToast(String msg) {
        if (mMaxCharsInputToast != null) {
            mMaxCharsInputToast.cancel();
        }
        mMaxCharsInputToast = Toast.makeText(TagActivity.this, msg, Toast.LENGTH_SHORT);
        mMaxCharsInputToast.show();
    }

    private boolean isMultiWindow() {
        return (mMultiWindow != null && mMultiWindow.isMultiWindow());
    }

}
