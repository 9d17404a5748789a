/*
 * Builds and manages a clip's tag row in the detail view. It loads the clip's tag strings from
 * TagManager into mInputTags and lays them out as wrapped horizontal rows of inflated tag items
 * with dividers between them. It also handles adding tags through the text field or the add
 * button, and removing them through a per-tag menu or delete buttons. In view mode, adds are
 * written to TagManager at once and tapping a tag opens a menu; in edit mode, changes stay in
 * mInputTags until updateTagData syncs them. Every change ends in drawTagListLayout, which
 * rebuilds all rows from mInputTags.
 */
package com.samsung.android.app.pinboard.ui.detailview.tag;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.ui.detailview.DetailViewActivity;
import com.samsung.android.app.pinboard.ui.detailview.DetailViewUtils;
import com.samsung.android.app.pinboard.ui.detailview.DisplayToast;
import com.samsung.android.app.pinboard.util.Feature;
import com.samsung.android.app.pinboard.util.Log;
import com.samsung.android.app.pinboard.util.Utils;

import java.util.ArrayList;

/**
 * All child views it works on are looked up inside mTagLayout, a container found in the parent
 * passed to the constructor, rather than held as this view's own children.
 */
public class TagLayout extends LinearLayout {
    private static final String TAG = "TagLayout";
    /**
     * Selects edit-mode behaviour: delete buttons on items, an add button enabled only for valid
     * text, and tag writes deferred to updateTagData.
     */
    private boolean mIsEditMode = false;
    private LinearLayout mTaglistLayout = null;
    private EditText mTagEdit;
    private ImageView mTagAddButton;
    private AlertDialog mDialog;


    private ArrayList<TagManager.TagItem> mTagItems;
    /**
     * Working list of tag strings, newest first because adds insert at index 0; it drives the
     * layout and the duplicate and count checks.
     */
    private ArrayList<String> mInputTags;

    private final Context mContext;
    private final LinearLayout mTagLayout;

    /**
     * Clip whose tags are read and written, also passed as the data URI string when TagActivity is
     * started.
     */
    private final int mClipDataId;

    /**
     * Enforced twice: by mLengthFilter while typing and by mTextWatcher, which truncates any
     * longer text.
     */
    private final int TAG_MAX_INPUT_LENGTH = 20;
    /**
     * Checked before every add, so input paths stop at ten tags; an eleventh is refused with a
     * toast.
     */
    private final int TAG_MAX_INPUT_COUNT = 10;

    /**
     * Positions of the menu items in getTagItemMenuDialog; they must match the order the items are
     * added there.
     */
    private static final int SORT_BY_TAG = 0;
    private static final int EDIT_TAG = 1;
    private static final int DELETE_TAG = 2;

    /**
     * Used for both places that start TagActivity, so the result arrives at the hosting Activity
     * under this code.
     */
    private final int REQ_CODE_TAG_EDIT_VIEW = 2325;
    private final int REQ_CODE_TAG_ACTIVITY = 2324;


    /**
     * Finds the container as R.id.detailview_tag_layout inside a FrameLayout; the other
     * constructor uses R.id.detailview_edit_tag_layout inside a LinearLayout. Both take the mode
     * separately.
     */
    public TagLayout(final Context context, FrameLayout parent,
                     int clip_id, boolean isEditMode) {
        super(context);
        mContext = context;
        mTagLayout = (LinearLayout) parent.findViewById(R.id.detailview_tag_layout);
        mClipDataId = clip_id;
        mIsEditMode = isEditMode;
        // Must come after the field assignments, since init reads mContext, mTagLayout,
        // mClipDataId and mIsEditMode; the listener fields are already set because field
        // initializers run before the constructor body.
        init();
    }

    public TagLayout(final Context context, LinearLayout parent, int clip_id, boolean isEditMode) {
        super(context);
        mContext = context;
        mTagLayout = (LinearLayout) parent
                .findViewById(R.id.detailview_edit_tag_layout);
        mClipDataId = clip_id;
        mIsEditMode = isEditMode;
        init();
    }

    /**
     * Reloads the clip's tags and wires the input field and add button, but draws nothing; the
     * caller must call drawTagListLayout or refreshTagLayout to show the tags.
     */
    public void init() {
        if (mTagItems != null && mTagItems.size() > 0) {
            mTagItems.clear();
        }

        mInputTags = TagManager.getClipTagValues(mContext, mClipDataId);
        mTaglistLayout = (LinearLayout) mTagLayout.findViewById(R.id.tag_list);
        mTagEdit = (EditText) mTagLayout.findViewById(R.id.tag_input_field);
        mTagEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // Replaces any filters from the layout, so this length filter is the only one applied to
        // typed or pasted text.
        mTagEdit.setFilters(new InputFilter[] {mLengthFilter});
        mTagEdit.setOnEditorActionListener(mTagOnEditorActionListener);
        mTagEdit.addTextChangedListener(mTextWatcher);

        // The edit-mode button starts disabled until mTextWatcher sees valid text. The view-mode
        // button stays enabled because a click with an empty field opens TagActivity.
        if (mIsEditMode) {
            mTagAddButton = (ImageView) mTagLayout.findViewById(R.id.edit_tag_input_add_button);
            mTagAddButton.setEnabled(false);
        } else {
            mTagAddButton = (ImageView) mTagLayout.findViewById(R.id.tag_input_add_button);
        }

        mTagAddButton.setHoverPopupType(1);
        mTagAddButton.setContentDescription(mContext.getResources().getString(R.string.detailview_tag_add_button));
        mTagAddButton.setOnClickListener(mTagAddButtonClickListener);
    }

    public void setEditMode(boolean mode) {
        mIsEditMode = mode;
    }

    /**
     * Replaces mInputTags with the stored tags, so any unsaved edit-mode changes are discarded
     * before the redraw.
     */
    public void refreshTagLayout() {
        mTaglistLayout.postInvalidate();
        if ((mInputTags != null) && (mInputTags.size() > 0)) {
            mInputTags.clear();
        }

        mInputTags = TagManager.getClipTagValues(mContext, mClipDataId);
        drawTagListLayout();
    }

    public void drawTagLayout(){
    }

    /**
     * One row: full width, height wrapping its tallest child, children placed left to right.
     */
    private LinearLayout makeOneLineLinearLayout(Context context) {
        LinearLayout ll = new LinearLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ll.setLayoutParams(params);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        return ll;
    }

    /**
     * Greedy line wrapping. The width budget is the window width minus twice the left margin; on a
     * landscape tablet it is 64.5% of the window minus the margins. For example, a window of 1000
     * with a margin of 20 gives 960, or (int)(645 - 40) = 605 on a landscape tablet.
     */
    public ArrayList<LinearLayout> makeMuitiLineLinearLayout(){
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ArrayList<LinearLayout> listLines = new ArrayList<LinearLayout>();
        int MAX_WIDTH_FOR_A_LINE = Utils.getWindowWidth(mContext);
        if (Feature.IsTablet(mContext) && mContext.getResources().getConfiguration().
                orientation == Configuration.ORIENTATION_LANDSCAPE ) {
            MAX_WIDTH_FOR_A_LINE =
                    (int)(MAX_WIDTH_FOR_A_LINE * 0.645f
                            - getResources().
                            getDimensionPixelSize(R.dimen.detailview_margin_left) * 2);

        } else {
            MAX_WIDTH_FOR_A_LINE -= getResources().
                    getDimensionPixelSize(R.dimen.detailview_margin_left) * 2;
        }

        // Index in listLines of the row currently being filled; rows are only ever appended, so
        // this is always the last one.
        int lastIdx = 0;
        int count = mInputTags.size();

        for (int idx = 0; idx < count; idx++) {
            String tagData = mInputTags.get(idx);
            boolean bLast = false;
            // The last tag gets no trailing divider, so its divider width is not counted against
            // the row.
            if (idx == (count - 1)) {
                bLast = true;
            }

            // Inflated with a null root; it is attached only when added to a row below.
            LinearLayout tagItem = (LinearLayout)inflater.inflate(R.layout.detailview_tag_item_layout, null);
            final TextView tagText = (TextView) tagItem.findViewById(R.id.tag_item_text);
            tagText.setText(tagData);

            // Edit mode shows a delete button per item. View mode instead makes the text clickable
            // to open the tag menu.
            if (mIsEditMode) {
                ImageView deleteBtn = (ImageView)tagItem.findViewById(R.id.tag_item_delete_button);
                deleteBtn.setVisibility(View.VISIBLE);
                deleteBtn.setHoverPopupType(1);
                deleteBtn.setContentDescription(getResources().getString(R.string.category_list_remove));
                deleteBtn.setOnClickListener(mTagDeleteBtnClickListener);
            } else {
                tagText.setOnClickListener(mTagTextClickListener);
            }

            // add divider.
            TagItemDivider divider = new TagItemDivider(mContext, mIsEditMode);
            // The first row starts with the tag icon, whose width then counts against the first
            // row's budget.
            if (listLines.size() < 1) {
                LinearLayout lastline = makeOneLineLinearLayout(mContext);
                ImageView tagIcon = new ImageView(mContext);
                tagIcon.setImageResource(R.drawable.icon_tag);
                LayoutParams layoutParams
                        = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                tagIcon.setLayoutParams(layoutParams);
                lastline.addView(tagIcon);
                listLines.add(lastline);
            }

            LinearLayout lastline = listLines.get(lastIdx);

            // Row width is summed from the children's content sizes instead of getWidth, since
            // these views were just created and not laid out. Dividers report getExpectedWidth,
            // tag items use getTagItemWidth, and the remaining case is the icon ImageView,
            // measured by its drawable.
            int bottomLayoutChildCount = lastline.getChildCount();
            int totalWidth = 0;
            for (int i =0 ; i < bottomLayoutChildCount; i++) {
                View v = lastline.getChildAt(i);
                int childWidth;
                if (v instanceof TagItemDivider) {
                    TagItemDivider w = (TagItemDivider) v;
                    childWidth = w.getExpectedWidth();
                } else if (v instanceof LinearLayout) {
                    LinearLayout ll = (LinearLayout) v;
                    childWidth = getTagItemWidth(ll);
                } else {
                    ImageView iv = (ImageView) v;
                    Drawable d = iv.getDrawable();
                    childWidth = d.getIntrinsicWidth();
                }

                // In edit mode the first child of every row is adjusted: it loses
                // tag_item_padding_in_delete_mode and gains tag_item_right_shift_in_delete_mode.
                // In row one that child is the icon; in later rows it is the first tag.
                if ((i == 0) && mIsEditMode) {
                    childWidth = childWidth
                            - mContext.getResources().getDimensionPixelSize(R.dimen.tag_item_padding_in_delete_mode)
                            + mContext.getResources().getDimensionPixelSize(R.dimen.tag_item_right_shift_in_delete_mode);

                }

                totalWidth += childWidth;
            }

            // The candidate width is the tag plus the divider that will follow it, unless it is
            // the last tag.
            int expectedWidth = getTagItemWidth(tagItem);
            if (!bLast) {
                expectedWidth += divider.getExpectedWidth();
            }
            totalWidth += expectedWidth;

            // Strict comparison: with a budget of 605, a row of 500 and a candidate of 120, the
            // sum is 620, so a new row without an icon is started. A tag wider than the budget is
            // still placed alone on its new row.
            if (totalWidth < MAX_WIDTH_FOR_A_LINE) {
                lastline.addView(tagItem);
            } else {
                final LinearLayout newLine = makeOneLineLinearLayout(mContext);
                listLines.add(newLine);
                lastIdx++;
                lastline = listLines.get(lastIdx);
                lastline.addView(tagItem);
            }

            // The divider stays on the same row as the tag before it, so a row can end with a
            // divider.
            if (!bLast) {
                lastline.addView(divider);
            }
        }

        return listLines;
    }

    /**
     * Measures the text with the TextView's paint, plus the delete button's background width in
     * edit mode. Padding is not included, and += truncates the float sum to int. It relies on the
     * item layout having the TextView at child 0 and the delete button at child 1.
     */
    private int getTagItemWidth(LinearLayout tagItem) {
        int width = 0;

        TextView tagText = (TextView) tagItem.getChildAt(0);
        width += tagText.getPaint().measureText(tagText.getText().toString());

        if (mIsEditMode) {
            ImageView delBtn = (ImageView) tagItem.getChildAt(1);
            width += delBtn.getBackground().getIntrinsicWidth();
        }
        return width;
    }

    /**
     * Discards all rows and rebuilds them from mInputTags; the list is hidden when there are no
     * tags.
     */
    public void drawTagListLayout() {
        mTaglistLayout.removeAllViewsInLayout();
        ArrayList<LinearLayout> tagArrayList = makeMuitiLineLinearLayout();
        // The list is empty only when mInputTags is empty, because the first tag always creates
        // the icon row.
        if (tagArrayList.size() > 0) {
            mTaglistLayout.setVisibility(View.VISIBLE);
            for (LinearLayout line : tagArrayList) {
                mTaglistLayout.addView(line);
            }
        } else
            mTaglistLayout.setVisibility(View.GONE);
    }

    /**
     * The dialog's which index maps to SORT_BY_TAG, EDIT_TAG and DELETE_TAG by the order the three
     * strings are added.
     */
    private AlertDialog getTagItemMenuDialog(final Context context, final String tagData
    ) {

        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(context.getResources().getString(R.string.tag_dialog_title));

        AlertDialog alertDialog;

        ArrayList<String> itemArray = new ArrayList<String>();

        itemArray.add(context.getResources().getString(R.string.menu_sortbytag));
        itemArray.add(context.getResources().getString(R.string.menu_edittag));
        itemArray.add(context.getResources().getString(R.string.menu_deletetag));

        dialogBuilder.setItems(itemArray.toArray(new String[itemArray.size()]),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case SORT_BY_TAG:
                                // Requires the context to be a DetailViewActivity, otherwise the
                                // cast throws. The selected tag is put on the activity's launching
                                // intent, which is returned as the result before finishing.
                                DetailViewActivity detail = (DetailViewActivity)mContext;
                                Intent intent = detail.getIntent();
                                intent.putExtra("selected_tag", tagData);
                                detail.setResult(2233, intent);
                                detail.finish();
                                break;

                            // The result of TagActivity goes to the hosting Activity's
                            // onActivityResult, not to this view.
                            case EDIT_TAG: {
                                Intent edit_tag_intent = new Intent(getContext(), TagActivity.class);
                                edit_tag_intent.setData(Uri.parse(String.valueOf(mClipDataId)));
                                ((Activity)getContext())
                                        .startActivityForResult(edit_tag_intent, REQ_CODE_TAG_EDIT_VIEW);
                                break;
                            }
                            // Deletes from storage immediately in any mode, not deferred to
                            // updateTagData. The handler then redraws; its own removal finds
                            // nothing unless another equal entry remains.
                            case DELETE_TAG:
                                String tagdata = tagData;
                                mInputTags.remove(tagdata);

                                int tagId = TagManager.getTagId(mContext, tagdata);
                                TagManager.deleteTag(mContext, mClipDataId, tagId);

                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = tagData;
                                mRefreshHandler.sendMessage(msg);

                                break;

                        }
                    }
                });

        // Cancel only dismisses; no tag state changes.
        dialogBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null)
                    dialog.dismiss();
            }
        });

        alertDialog = dialogBuilder.create();

        return alertDialog;
    }

    /**
     * Dismisses any menu still showing first, so mDialog always refers to the one menu on screen.
     */
    private View.OnClickListener mTagTextClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if ((mDialog != null)&& (mDialog.isShowing())) {
                mDialog.dismiss();
            }
            final String tagData = ((TextView) view).getText().toString();

            mDialog = getTagItemMenuDialog(mContext, tagData);
            if (mDialog != null)
                mDialog.show();
        }
    };

    /**
     * The button's parent is the tag item, and its first child holds the tag text. The item is
     * hidden at once, but only mInputTags changes; storage is updated later by updateTagData.
     */
    private View.OnClickListener mTagDeleteBtnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            LinearLayout tagItem = (LinearLayout) view.getParent();
            TextView tagText = (TextView) tagItem.getChildAt(0);
            String tagData = tagText.getText().toString();
            mInputTags.remove(tagData);
            tagItem.setVisibility(View.GONE);

            Message msg = new Message();
            msg.what = 1;
            msg.obj = tagData;
            mRefreshHandler.sendMessage(msg);
        }
    };

    /**
     * Bound to the looper of the thread that constructs the view, so the redraw runs after the
     * click callback returns. msg.obj must be the tag string; msg.what is not checked.
     */
    private final Handler mRefreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String dataToRemove = (String)msg.obj;
            boolean bMatched=false;
            for (String tagData : mInputTags) {
                if (tagData.equals(dataToRemove)) {
                    bMatched=true;
                    break;
                }
            }
            if (bMatched)
                mInputTags.remove(dataToRemove);

            drawTagListLayout();
        }
    };

    /**
     * Exact, case-sensitive match, so "Tag" and "tag" can both be added.
     */
    private boolean checkDuplicateTag(String input) {
        for (String tag : mInputTags) {
            if (tag.equals(input))
                return true;
        }
        return false;
    }

    /**
     * Diffs against storage. With stored [a, b] and list [c, a], it adds c and removes b. In view
     * mode adds were already stored, so only edit-mode changes remain to apply.
     */
    public void updateTagData() {
        // Sync the stored tags of this clip with the edited tag list.
        ArrayList<String> originTags = TagManager.getClipTagValues(mContext, mClipDataId);

        for (String tag : mInputTags) {
            if (!originTags.contains(tag))
                TagManager.addTag(mContext, mClipDataId, tag);
        }

        for (String tag : originTags) {
            if (!mInputTags.contains(tag))
                TagManager.removeTag(mContext, mClipDataId, tag);
        }
    }


    /**
     * Fires on the Done action or an Enter key event. It always returns false, so the default
     * editor handling still runs.
     */
    public TextView.OnEditorActionListener mTagOnEditorActionListener = new TextView.OnEditorActionListener()
    {
        @Override
       public boolean onEditorAction(TextView textView, int actionId, KeyEvent event)
        {
            if(actionId == EditorInfo.IME_ACTION_DONE|| (event!=null&& event.getKeyCode()==KeyEvent.KEYCODE_ENTER))
            {
               String tagValue = textView.getText().toString();
                Log.d(TAG, tagValue + " is inputted");
                if ((tagValue.length() > 0) &&
                    DetailViewUtils.isValidString(tagValue)) {
                    // The field is emptied before the checks, so a refused tag does not stay in
                    // the field. A second Enter event for the same key sees the empty field and
                    // adds nothing.
                    textView.setText("");

                    if (checkDuplicateTag(tagValue)) {
                        DisplayToast.showToast(mContext, getResources().getString(
                            R.string.tag_already_added_tag, tagValue));
                        return false;
                    }

                    if (mInputTags.size() >= TAG_MAX_INPUT_COUNT) {
                        DisplayToast.showToast(mContext,
                            getResources().getString(R.string.tag_max_input_count_reached, TAG_MAX_INPUT_COUNT));
                        return false;
                    }

                    // Inserting at index 0 shows the newest tag first. Only view mode writes to
                    // storage now.
                    mInputTags.add(0, tagValue);
                    if (mIsEditMode == false)
                        TagManager.addTag(mContext, mClipDataId, tagValue);

                    drawTagListLayout();

                }
            }
           return false;

       }
    };

    /**
     * Same validation and limits as the editor action. With empty or invalid text, view mode opens
     * TagActivity instead; in edit mode the button is disabled in that state.
     */
    public View.OnClickListener mTagAddButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            String tagValue = mTagEdit.getText().toString();
            Log.d(TAG, tagValue + " is inputted");
            if ((tagValue.length() > 0) &&
                DetailViewUtils.isValidString(tagValue)) {
                mTagEdit.setText("");

                if (checkDuplicateTag(tagValue)) {
                    DisplayToast.showToast(mContext, getResources().getString(
                            R.string.tag_already_added_tag, tagValue));
                    return;
                }

                if (mInputTags.size() >= TAG_MAX_INPUT_COUNT) {
                    DisplayToast.showToast(mContext,
                            getResources().getString(R.string.tag_max_input_count_reached, TAG_MAX_INPUT_COUNT));
                    return;
                }

                mInputTags.add(0, tagValue);
                if (mIsEditMode == false)
                    TagManager.addTag(mContext, mClipDataId, tagValue);

                drawTagListLayout();

            } else {
                // move to tag view
                if (mIsEditMode == false) {
                    Intent intent = new Intent(getContext(), TagActivity.class);
                    intent.setData(Uri.parse(String.valueOf(mClipDataId)));
                    ((Activity)getContext()).startActivityForResult(intent, REQ_CODE_TAG_EDIT_VIEW);
                }

            }

        }
    };

    /**
     * LengthFilter returns null when the input fits and a shortened or empty sequence when it must
     * cut, so the toast appears only when characters are dropped.
     */
    public InputFilter.LengthFilter mLengthFilter = new InputFilter.LengthFilter(TAG_MAX_INPUT_LENGTH){

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            CharSequence rst = super.filter(source, start, end, dest, dstart, dend);
            if(rst != null){
                DisplayToast.showToast(mContext, mContext.getResources()
                        .getString(R.string.detailview_max_characters_available, TAG_MAX_INPUT_LENGTH));
            }
            return rst;
        }

    };

    /**
     * Truncates any text longer than TAG_MAX_INPUT_LENGTH. That setText runs the watcher again
     * with 20 characters, which then reaches the valid-input branch. For valid text, edit mode
     * enables the add button and view mode switches its icon and description to adding; otherwise
     * the reverse.
     */
    public TextWatcher mTextWatcher = new TextWatcher() {

        public void afterTextChanged(Editable s) {
            Log.d(TAG, "afterTextChanged() count = "+s.length());
            int count = s.length();
            if (count > TAG_MAX_INPUT_LENGTH) {
                mTagEdit.setText(s.subSequence(0, TAG_MAX_INPUT_LENGTH));
                DisplayToast.showToast(mContext, mContext.getResources()
                        .getString(R.string.detailview_max_characters_available, TAG_MAX_INPUT_LENGTH));
            } else if ((s.length() > 0) &&
                    DetailViewUtils.isValidString(s.toString())) {
                // there is an input in text field.
                if (mIsEditMode) {
                    mTagAddButton.setEnabled(true);
                } else {
                    mTagAddButton.setContentDescription(mContext.getResources()
                            .getString(R.string.detailview_tag_add_button_add));
                    mTagAddButton.setImageDrawable(
                            getContext().getResources().getDrawable(R.drawable.add_tag_selector));
                }

            } else {
                // text field is empty or holds no valid input.
                if (mIsEditMode) {
                    mTagAddButton.setEnabled(false);
                } else {
                    mTagAddButton.setContentDescription(mContext.getResources()
                            .getString(R.string.detailview_tag_add_button));
                    mTagAddButton.setImageDrawable(
                            getContext().getResources().getDrawable(R.drawable.add_tag_edit_selector));
                }
            }
        }

        // Only logs; all state changes happen in afterTextChanged.
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            Log.d(TAG, "beforeTextChanged() count = "+count);
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            Log.d(TAG, "onTextChanged() count = "+count);

        }
    };

}
