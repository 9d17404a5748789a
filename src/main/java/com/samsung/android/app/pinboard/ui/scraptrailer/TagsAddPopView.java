/*
 * Runs a popup for editing a list of at most ten tag strings. Text from mEditText becomes a tag
 * through the add button or the keyboard's done action, but only if the list is under the limit
 * and has no identical entry. Tags appear as clickable chips packed into rows, and tapping a chip
 * deletes that tag. Done hands mTagList to the hosting ScrapTrailerActivity and snapshots it into
 * mTagBackUpList, and cancel restores from that snapshot. The chip rows are rebuilt from mTagList
 * on every measure pass, so changing the list and calling requestLayout is what refreshes the
 * display.
 */
package com.samsung.android.app.pinboard.ui.scraptrailer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.compat.HoverPopupWrapper2;

import java.util.ArrayList;

public class TagsAddPopView extends LinearLayout {

    private static final String TAG = "TagsAddPopView";
    /**
     * Maximum number of tags; both add paths check it before adding.
     */
    protected static final int TAG_MAX_INPUT_COUNT = 10;
    /**
     * Maximum characters per tag, enforced by the length filter on mEditText.
     */
    protected static final int META_MAX_INPUT_LENGTH = 20;

    private Context mContext = null;
    private LinearLayout mTagListLayout;
    /**
     * Working list that the chips show and edit.
     */
    private ArrayList<String> mTagList = null;
    /**
     * Copy of the list as of the last done; cancel restores from it.
     */
    private ArrayList<String> mTagBackUpList = null;
    private ImageView mAddTagBtn = null;
    private View mSaveTagListBtn = null;
    private View mCloseTagBtn = null;
    private EditText mEditText = null;
    private TextWatcher mTextWatcher = null;

    private ScrapTrailerActivity mRakeInContentActivity = null;
    /**
     * A single toast reused for truncation warnings, so repeated overflow updates one toast
     * instead of stacking new ones.
     */
    private Toast mLengthChekcToast = null;

    public TagsAddPopView(Context context) {
        super(context);
        mContext = context;
        // The context must be a ScrapTrailerActivity, or this cast throws ClassCastException.
        mRakeInContentActivity = (ScrapTrailerActivity) context;
        LayoutInflater.from(context).inflate(R.layout.add_tag_pop_view, this, true);

        // Color 0 is fully transparent.
        setBackgroundColor(0);
        setTagsList();
        initeView();
    }

    /**
     * Both lists start empty; setTagList may later swap in a caller's list.
     */
    private void setTagsList() {
        mTagList = new ArrayList<String>();
        mTagBackUpList = new ArrayList<String>();

    }

    private void initeView() {
        mTagListLayout = (LinearLayout) findViewById(R.id.tag_list_view);


        mAddTagBtn = (ImageView) findViewById(R.id.btn_tag_add);
        HoverPopupWrapper2.create(getContext(), mAddTagBtn).setHoverPopupType(1);
        // Stays disabled until the text watcher sees non-blank text.
        mAddTagBtn.setEnabled(false);
        mAddTagBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The count limit is checked first, so at ten tags the limit toast shows even for
                // duplicate text. Empty text that is not a duplicate does nothing. A duplicate
                // shows a toast naming the text.
                if (mTagList.size() < TAG_MAX_INPUT_COUNT) {
                    if (mEditText.getText().length() > 0 && checkForDuplication()) {
                        addTagNewItem(mEditText.getText().toString());
                        mEditText.setText("");

                        if (mTagListLayout != null) {
                            // requestLayout leads to onMeasure, which rebuilds the chips with the
                            // new tag.
                            mTagListLayout.requestLayout();
                        }

                    } else if (!checkForDuplication()) {

                        Toast.makeText(mContext,
                                getResources().getString(R.string.tag_already_added_tag, mEditText.getText()), Toast.LENGTH_SHORT).show();

                    }
                } else {

                    Toast.makeText(mContext,
                            mContext.getResources().getString(R.string.tag_max_input_count_reached, TAG_MAX_INPUT_COUNT), Toast.LENGTH_SHORT).show();
                }
            }
        });

        mSaveTagListBtn = findViewById(R.id.btn_done);
        HoverPopupWrapper2.create(getContext(), mSaveTagListBtn).setHoverPopupType(1);
        mSaveTagListBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mRakeInContentActivity != null) {
                    // Passes mTagList itself, not a copy.
                    mRakeInContentActivity.setTagList(mTagList);
                    mRakeInContentActivity.changeDisplayMode(101);
                    // The snapshot is taken after the handoff, so a later cancel returns to
                    // exactly this saved state.
                    copyTagList();
                }
                mEditText.setText("");

                InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
            }
        });


        mCloseTagBtn = findViewById(R.id.btn_cancel);
        HoverPopupWrapper2.create(getContext(), mCloseTagBtn).setHoverPopupType(1);
        mCloseTagBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mRakeInContentActivity != null) {
                    mRakeInContentActivity.changeDisplayMode(101);
                }
                // Discard edits: restore the last saved tag list
                if (mTagBackUpList.size() > 0) {
                    // Cloning gives the working list its own object, so later edits do not alter
                    // the backup. For example: save [a, b], add c, cancel, and the list is [a, b]
                    // again.
                    mTagList = (ArrayList<String>) mTagBackUpList.clone();
                    Log.d(TAG, "mTagList = mTagBackUpList Tag Count : " + mTagList.size());
                } else {
                    // With no backup, this empties the current list object in place instead of
                    // replacing it.
                    mTagList.clear();
                }

                mEditText.setText("");
                InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
            }
        });



        mEditText = (EditText) findViewById(R.id.popup_add_tag_edit_text);

        // TYPE_TEXT_FLAG_NO_SUGGESTIONS | TYPE_TEXT_FLAG_CAP_SENTENCES
        mEditText.setInputType(InputType.TYPE_CLASS_TEXT | 540672);

        mEditText.addTextChangedListener(mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Trimmed length, so text such as "  " keeps the button disabled. isValidTag trims
                // too, so both conditions test the same thing.
                int edittextLen = s.toString().trim().length();
                if (edittextLen > 0 && isValidTag(s)) {
                    mAddTagBtn.setEnabled(true);

                    Log.i(TAG, "addTagBtnEnable(true);" + edittextLen);

                } else {
                    mAddTagBtn.setEnabled(false);
                    Log.i(TAG, "addTagBtnEnabled(false);" + edittextLen);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textview, int actionId, KeyEvent event) {

                boolean handled = false;
                // Only the done action is consumed; other actions return false so the default
                // handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Same count and duplicate rules as the add button, but it does not check the
                    // button's enabled state.
                    if (mTagList.size() < TAG_MAX_INPUT_COUNT) {
                        if (isValidTag(mEditText.getText()) && checkForDuplication()) {
                            addTagNewItem(mEditText.getText().toString());
                            mEditText.setText("");

                            if (mTagListLayout != null) {
                                mTagListLayout.requestLayout();
                            }
                        } else if (!checkForDuplication()) {

                            Toast.makeText(mContext,
                                    getResources().getString(R.string.tag_already_added_tag, mEditText.getText()), Toast.LENGTH_SHORT).show();
                        }
                    } else {

                        Toast.makeText(mContext,
                                mContext.getResources().getString(R.string.tag_max_input_count_reached, TAG_MAX_INPUT_COUNT), Toast.LENGTH_SHORT).show();
                    }

                    handled = true;
                }
                return handled;
            }
        });

        // LengthFilter returns null when the edit fits in 20 characters. Otherwise it returns the
        // kept portion, for example the first 5 characters when 15 are already present and 8 are
        // pasted.
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(META_MAX_INPUT_LENGTH) {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                CharSequence rst = super.filter(source, start, end, dest, dstart, dend);

                // A non-null result means the input was truncated
                if (rst != null) {
                    if (mLengthChekcToast == null) {
                        mLengthChekcToast = Toast.makeText(mContext,
                                mContext.getResources().getString(R.string.detailview_max_characters_available, META_MAX_INPUT_LENGTH), Toast.LENGTH_SHORT);
                    } else {
                        mLengthChekcToast.setText(mContext.getResources()
                                .getString(R.string.detailview_max_characters_available, META_MAX_INPUT_LENGTH));
                    }
                    mLengthChekcToast.show();

                }

                return rst;
            }
        };

        // Replaces any filters the layout set, leaving this length cap as the only one.
        mEditText.setFilters(new InputFilter[]{lengthFilter});


    }

    /**
     * True when the text has at least one non-whitespace character.
     */
    protected boolean isValidTag(CharSequence charSequence) {

        String str = charSequence.toString();
        return (str != null && str.trim().length() > 0);
    }

    /**
     * A shallow copy is enough because the elements are immutable strings.
     */
    protected void copyTagList() {
        ArrayList<String> crntList = (ArrayList<String>) mTagList.clone();
        mTagBackUpList = crntList;
    }

    /**
     * Returns true when the current text is new. The match is exact and case-sensitive, so with
     * [news] in the list, "News" is still accepted.
     */
    protected boolean checkForDuplication() {

        boolean addTag = true;
        String newText = mEditText.getText().toString();

        for (String tagText : mTagList) {

            if (newText.equals(tagText)) {

                Log.i(TAG, "duplication tag add cancel");
                addTag = false;
                break;
            }

        }

        return addTag;
    }


    /**
     * No checks here; both callers apply the count and duplicate rules first.
     */
    protected void addTagNewItem(String text) {
        mTagList.add(text);
        Log.i(TAG, " mTagList Added : " + text + " mTagList count : " + mTagList.size());
    }

    // Lays out the tags in rows, starting a new row when the line width is exceeded
    private void creatTagListView() {
        // Each rebuild discards all rows and chips and recreates them from mTagList.
        mTagListLayout.removeAllViews();

        ArrayList<LinearLayout> onLineContainerList = new ArrayList<LinearLayout>();
        LinearLayout onLineContainer = createOneLineLayout();
        // At least one row always exists, even when the list is empty.
        onLineContainerList.add(onLineContainer);

        int indexCurrentLine = 0;
        int currentTotalWidth = 0;


        for (String tagText : mTagList) {

            LinearLayout onTagItem = createTagItemLayout(tagText);
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            Display disp = wm.getDefaultDisplay();
            // Each chip is measured before placement so its width is known.
            onTagItem.measure(disp.getWidth(), disp.getHeight());
            Log.i(TAG, " onTagItem.getWidth() : " + onTagItem.getMeasuredWidth() + "totalWidth : " + currentTotalWidth + " tag_one_line_width :" + (int) getResources().getDimension(R.dimen.tag_one_line_width));

            currentTotalWidth += onTagItem.getMeasuredWidth();
            // A running width decides the wrap. If the line width were 300 and the chips measured
            // 120, 120 and 100, the totals would be 120, 240, then 340; the third chip would go to
            // a new row with the total reset to 100.
            if (currentTotalWidth > (int) getResources().getDimension(R.dimen.tag_one_line_width)) {
                indexCurrentLine = indexCurrentLine + 1;
                //추가
                LinearLayout onLineContainer1 = createOneLineLayout();
                onLineContainerList.add(onLineContainer1);
                currentTotalWidth = onTagItem.getMeasuredWidth();

            }
            onLineContainerList.get(indexCurrentLine).addView(onTagItem);


        }

    }

    /**
     * Builds one chip as a horizontal row with the tag text as child 0 and a close icon after it;
     * the click handler depends on that order.
     */
    private LinearLayout createTagItemLayout(String tagText) {
        LinearLayout onTagItem = new LinearLayout(mContext);
        onTagItem.setBackgroundResource(R.drawable.selector_tag_item_bg);
        onTagItem.setClickable(true);
        onTagItem.setGravity(Gravity.CENTER_VERTICAL);
        onTagItem.setPadding(
                (int) getResources().getDimension(R.dimen.tag_item_left_padding),
                0,
                (int) getResources().getDimension(R.dimen.tag_item_right_padding),
                (int) getResources().getDimension(R.dimen.tag_item_bottom_padding));


        TextView tagName = createTagTextView(tagText);
        ImageView closeBtn = createTagCloseButton();


        onTagItem.addView(tagName, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        onTagItem.addView(closeBtn);

        // Tapping a tag removes it from the list
        onTagItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // Removes the first list entry whose text equals the chip's text. Duplicates are
                // never added, so that is the chip's own tag.
                if (view instanceof LinearLayout) {

                    LinearLayout onItem = (LinearLayout) view;

                    if (onItem.getChildAt(0) instanceof TextView) {
                        TextView textview = (TextView) onItem.getChildAt(0);
                        CharSequence del = textview.getText();
                        for (int i = 0; i < mTagList.size(); i++) {
                            String listString = mTagList.get(i);
                            if (listString.equals(del)) {
                                Log.i(TAG, "mTagList.remove(del) : " + i);
                                mTagList.remove(i);

                                // Requesting layout on the popup rebuilds the rows from the
                                // shortened list.
                                TagsAddPopView.this.requestLayout();
                                return;

                            }
                        }
                    }

                }
            }
        });


        return onTagItem;
    }

    private ImageView createTagCloseButton() {
        ImageView closeBtn = new ImageView(mContext);
        closeBtn.setImageResource(R.drawable.bubble_icon_close);
        // The close icon gets a fixed width from tag_close_btn_size.
        closeBtn.setLayoutParams(new LinearLayout.LayoutParams(
                (int) getResources().getDimension(R.dimen.tag_close_btn_size),
                LayoutParams.WRAP_CONTENT));
        return closeBtn;
    }

    private TextView createTagTextView(String tagText) {
        TextView tagName = new TextView(mContext);
        tagName.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) getResources().getDimension(R.dimen.tag_text_size));
        tagName.setTypeface(null, Typeface.BOLD);
        tagName.setSingleLine(true);
        tagName.setTextColor(Color.parseColor("#585863"));
        // Right padding separates the text from the close icon.
        tagName.setPadding(0, 0, (int) getResources().getDimension(R.dimen.tag_text_right_margin), 0);
        tagName.setGravity(Gravity.CENTER_VERTICAL);
        tagName.setText(tagText);
        return tagName;
    }

    private LinearLayout createOneLineLayout() {
        LinearLayout onLineContainer = new LinearLayout(mContext);
        // Each row is fixed to tag_one_line_width, the same width the wrap check compares against.
        onLineContainer.setLayoutParams(new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.tag_one_line_width), LayoutParams.WRAP_CONTENT));

        // The row attaches itself to mTagListLayout, so callers only keep the returned reference.
        mTagListLayout.addView(onLineContainer);
        return onLineContainer;


    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.d(TAG, "onMeasure");
        // The chips are rebuilt before super.onMeasure so the new children are measured in this
        // same pass.
        creatTagListView();

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    /**
     * Returns the live list, not a copy.
     */
    protected ArrayList<String> getTagsList() {
        return mTagList;

    }


    /**
     * Detaches listeners from mEditText when the popup is discarded.
     */
    public void onDestroy() {
        if (mEditText != null) {
            mEditText.removeTextChangedListener(mTextWatcher);
            mEditText.setOnEditorActionListener(null);
        }
    }

    public void setFocusEditText() {
        Log.d(TAG, "setFocusEditText");
        // The Handler binds to the calling thread's looper. The 10 ms delay runs the focus and
        // keyboard request after the current message finishes.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                mEditText.requestFocus();
                inputMethodManager.showSoftInput(mEditText, 0);
            }
        }, 10);

    }

    /**
     * Replaces the working list with the caller's object but leaves mTagBackUpList unchanged, so a
     * cancel before any done restores the older backup, not this list.
     */
    public void setTagList(ArrayList<String> mTagList) {
        this.mTagList = mTagList;
    }


}
