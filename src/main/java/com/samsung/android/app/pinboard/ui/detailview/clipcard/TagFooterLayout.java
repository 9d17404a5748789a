/*
 * A footer view for a clip card that shows the clips' date and their tags, and in edit mode lets
 * the user add and remove tags. Tags are held in memory in tags and compared against savedTags, a
 * snapshot loaded from TagHelper. The listener classes and onTagRemoved change only tags and the
 * views. In this class, storage is written only by saveChanges, which writes the difference.
 * setMode switches between view mode (0) and edit mode (1), and every refresh re-runs
 * updateDateLocation and updateTagViews. updateTagViews finds the list view for the current mode
 * again and re-wires the input box.
 */
package com.samsung.android.app.pinboard.ui.detailview.clipcard;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.support.design.widget.TextInputLayout;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.SmartClipUris;
import com.samsung.android.app.pinboard.compat.HoverPopupWrapper;
import com.samsung.android.app.pinboard.compat.HoverPopupWrapper2;
import com.samsung.android.app.pinboard.clipmeta.ContentManager;
import com.samsung.android.app.pinboard.clipmeta.MetaDataHelper;
import com.samsung.android.app.pinboard.clipmeta.TagHelper;
import com.samsung.android.app.pinboard.ui.detailview.DetailViewUtils;
import com.samsung.android.app.pinboard.ui.detailview.ToastHelper;
import com.samsung.android.app.pinboard.ui.detailview.tag.TagItemCallback;
import com.samsung.android.app.pinboard.ui.detailview.tag.TagItem;
import com.samsung.android.app.pinboard.ui.detailview.tag.TagItemListView;
import com.samsung.android.app.pinboard.util.NameFilters;
import com.samsung.android.app.pinboard.util.SemLogger;

import java.text.DateFormat;
import java.util.ArrayList;

public class TagFooterLayout extends LinearLayout implements SmartClipUris, ClipCardItem, TagItemCallback {
	private final String logTag = "ListFooter";
    /**
     * Points at the list view for the current mode; updateTagViews reassigns it on every refresh.
     */
    private TagItemListView tagListView;

    /**
     * Stays null until edit mode is first entered, which is why getTextTagEditText and clearInput
     * check for null.
     */
    EditText tagEditText;
    private TextView dateLocView = null;
    private FrameLayout addButtonLayout;
    ImageView addButton;
    private LinearLayout tagEditLayout;
    private LinearLayout tagViewLayout;
    /**
     * A new adapter is created and attached on each edit-mode refresh.
     */
    private TagSuggestionAdapter suggestionAdapter = null;

    /**
     * Read directly by the listener classes; change it through setMode so the layouts are rebuilt.
     */
    int mode = 0; // 0 : view,       1 : edit
    /**
     * Written by updateTagViews and TagInputWatcher and read by TagAddClickListener to choose
     * between adding the typed text and opening the tag picker.
     */
    int addButtonState = 0; // 0 : add button ,  1 : edit button

    Context context;
    /**
     * The working list, edited in place by this class and its listeners; setTags replaces it with
     * the caller's list object.
     */
    ArrayList<String> tags;
    /**
     * More than one id means a merged card; tag writes pass the whole list to TagHelper.
     */
    ArrayList<Long> clipIds;
    /**
     * Snapshot of the tags as stored; saveChanges() writes only the difference between tags and this
     * list, and discardChanges() rolls tags back to it.
     */
    private ArrayList<String> savedTags;
    /**
     * Filled by loadAllTags with one TagItem per stored clip/tag row; methods below use local
     * lists with the same name from TagHelper.getAllTags.
     */
    private ArrayList<TagItem> allTags;
    private Resources resources;
    private TextInputLayout tagInputLayout;
    private int clipCardWidth;

    /**
     * Maximum characters per tag, applied through the edit box's length filter; TagInputWatcher
     * separately cuts text longer than 20.
     */
    private final int maxTextLength = 20;
    /**
     * addTag refuses a tag once 10 are present.
     */
    private final int maxTagCount = 10;

    public TagFooterLayout(Context context, ArrayList<Long> clipIds) {
        super(context);

        this.context = context;
        this.clipIds = clipIds;
        this.resources = getResources();

        // initViews must run first because it inflates the layout and loads tags, both of which
        // refresh reads.
        initViews();
        loadAllTags();
        refresh(false);
    }

    /**
     * Reads each clip/tag row from TagHelper into allTags; if the query returns null, allTags
     * stays null.
     */
    private void loadAllTags() {
        Cursor tagCursor = TagHelper.queryTagRows(context);
        if (tagCursor != null) {
            allTags = new ArrayList<>();
            int indexIdClip = tagCursor.getColumnIndex("clipdata_id");
            int indexTag = tagCursor.getColumnIndex("tag_value");
            while (tagCursor.moveToNext()) {
                int clipId = tagCursor.getInt(indexIdClip);
                String tag = tagCursor.getString(indexTag);

                allTags.add(new TagItem(clipId, tag));
            }
            tagCursor.close();
        }
    }

    private void initViews() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.detailview_footer_layout, this);

        ImageView tagViewIcon = (ImageView) findViewById(R.id.detailview_tag_view_icon);
        HoverPopupWrapper2.create(getContext(), tagViewIcon).setHoverPopupType(HoverPopupWrapper.STATE_SHOWN);
        tagViewIcon.setContentDescription(resources.getString(R.string.detailview_tags));

        tagViewLayout = (LinearLayout) findViewById(R.id.detailview_tag_view_layout);
        tagEditLayout = (LinearLayout) findViewById(R.id.detailview_tag_edit_layout);
        addButton = (ImageView) findViewById(R.id.tag_input_add_button);
        addButtonLayout = (FrameLayout) findViewById(R.id.tag_input_add_button_layout);
        // Loaded by two separate calls, giving the working list and the snapshot that hasChanges
        // and saveChanges compare against.
        tags = TagHelper.getTagsForClips(context, clipIds);
        savedTags = TagHelper.getTagsForClips(context, clipIds);

        // With no tags the add button starts disabled; updateTagViews re-evaluates it when edit
        // mode is entered.
        if (tags == null || tags.size() == 0) {
            setTagAddBtnEnable(false);
        }

        dateLocView = (TextView) findViewById(R.id.content_date_location);
        clipCardWidth = getClipCardWidth();
    }

    /**
     * Passing false makes updateTagViews remove the current list's child views before redrawing.
     */
    private void refresh(boolean preventClearingView) {
        updateDateLocation();
        updateTagViews(preventClearingView);
    }

    @Override
    public void restoreAnnotations() {
    }

    @Override
    public void selectEraser() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void saveChanges() {
        // Text still in the box is committed first, subject to addTag's blank, duplicate and count
        // checks.
        String tag = getTextTagEditText();
        if (!TextUtils.isEmpty(tag)) {
            addTag(tag);
        }

        // Example: saved [a, b] and current [b, c] add c here and remove a in the next loop; b is
        // left untouched.
        for (String currentTag : tags){
            if (!savedTags.contains(currentTag)) {
                TagHelper.addTagToClips(context, currentTag, clipIds);
            }
        }
        for (String savedTag : savedTags){
            if (!tags.contains(savedTag)) {
                TagHelper.removeTagFromClips(context, savedTag, clipIds);
            }
        }
        // The snapshot becomes a copy of tags, so hasChanges then reports false and discardChanges
        // rolls back to this point.
        savedTags = (ArrayList<String>) tags.clone();
        clearInput();
    }

    @Override
    public boolean hasChanges() {
        // same tags in a different order are not a change
        if (savedTags.size() != tags.size()){
            return true;
        } else if (!savedTags.containsAll(tags) || !tags.containsAll(savedTags)) {
            return true;
        }
        return false;
    }

    @Override
    public void discardChanges() {
        clearInput();

        // restore the saved tags
        tags.clear();
        // Refilled in place rather than replaced; the tag views are not redrawn here.
        tags.addAll(savedTags);
    }

    @Override
    public void onWindowChanged() {
        SemLogger.debug(logTag, "multiWindowStateChanged() : MAX_WIDTH_FOR_A_LINE = " + clipCardWidth);
        // A window change redraws the footer, removing the old tag views first.
        refresh(false);
    }

    @Override
    public void clearAnnotations() {
    }

    @Override
    public boolean saveAnnotations() {
        return false;
    }

    @Override
    public void setHighlightColor(int color) {
    }

    /**
     * Returns null, not an empty string, before edit mode has created tagEditText; callers test
     * with TextUtils.isEmpty, which covers both.
     */
    public String getTextTagEditText() {
        if (tagEditText != null) {
            return tagEditText.getText().toString();
        }
        return null;
    }

    /**
     * Trims the text and appends it if it is non-blank, not present yet and under 10 tags,
     * returning true only then. The duplicate check uses the trimmed text, so " a " matches an
     * existing "a". Only the list changes, so callers redraw afterwards.
     */
    public boolean addTag(String tag) {
        if (DetailViewUtils.isNotBlank(tag)) {
            tag = tag.trim();
            if (isTagAdded(tag)) {
                ToastHelper.showToast(context,
                        resources.getString(R.string.tag_already_added_tag, tag));
            } else {
                if (tags.size() < maxTagCount) {
                    tags.add(tag);
                    return true;
                } else {
                    ToastHelper.showToast(context,
                            resources.getString(R.string.tag_max_input_count_reached, maxTagCount));
                }
            }
        }
        return false;
    }

    @Override
    public void setMode(int mode) {
        // 0 : view,   1 : edit
        this.mode = mode;
        refresh(false);
    }

    /**
     * savedTags is left as it was, so hasChanges compares the new list against the old snapshot.
     */
    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
        refresh(false);
    }

    public void redrawTags() {
        refresh(false);
    }

    /**
     * Does nothing when tags is null or empty; otherwise hands the list to the current mode's list
     * view.
     */
    public void refreshTagListView(boolean preventClearingView) {
        if (tags != null && tags.size() > 0) {
            tagListView.setItems(tags, preventClearingView);
        }
    }

    /**
     * Shows the date in view mode and hides it in edit mode. A merged card uses the first clip's
     * group_time meta value and falls back to the first crop time; a single clip uses its crop
     * time.
     */
    private void updateDateLocation() {
        dateLocView = (TextView) findViewById(R.id.content_date_location);
        long dateValue;

        if (dateLocView == null) {
            SemLogger.error(logTag, "drawDateLocLayout : mDateView is null!!");
            return;
        }
        if (mode == 0) {
            dateLocView.setVisibility(View.VISIBLE);
            DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);

            if (clipIds.size() > 1) {
                // This item is merged presently.
                String timeStr = MetaDataHelper.getMetaValue(context, clipIds.get(0), "group_time");

                if (!TextUtils.isEmpty(timeStr)) {
                    // Parsed as a decimal long; text that is not a number throws
                    // NumberFormatException.
                    dateValue = Long.parseLong(timeStr);
                } else {
                    dateValue = ContentManager.getCropTimeOfFirst(context, clipIds);
                    SemLogger.info(logTag, "merged item, but this has not merged time. date = " + dateValue);
                }
            } else {
                dateValue = ContentManager.getCropTimeOfFirst(context, clipIds);
            }

            // java.text.DateFormat.format receives the long boxed as a Number, which it treats as
            // milliseconds since the epoch.
            dateLocView.setText(dateFormat.format(dateValue));

        } else {
            dateLocView.setVisibility(View.GONE);
        }
    }

    // removes the given tag from the current tag list
    @Override
    public void onTagRemoved(String tag) {
        if (!TextUtils.isEmpty(tag) && tags.contains(tag)) {
            tags.remove(tag);
            refreshTagListView(true);

            // The button stays enabled if there is typed text, any remaining tag or any stored tag
            // to suggest; only with none of these is it disabled.
            if ((tagEditText != null && !TextUtils.isEmpty(tagEditText.getText()))
                    || tags.size() > 0 || hasSuggestions()) {
                setTagAddBtnEnable(true);
            } else {
                setTagAddBtnEnable(false);
            }
        }
    }

    /**
     * Switches visibility between the view-mode and edit-mode layouts and points tagListView at
     * that mode's list. In edit mode it re-wires the input box each time with a new suggestion
     * adapter, the input type, a 20-character filter and the listeners. It also derives
     * addButtonState and the button's enabled state from the current text.
     */
    void updateTagViews(boolean preventClearingView) {
        // Runs before tagListView is reassigned, so on a mode switch the list of the previous mode
        // is the one emptied.
        if (!preventClearingView && tagListView != null) {
            tagListView.removeAllViews();
        }
        if (mode == 0) {
            // view mode
            tagListView = (TagItemListView)findViewById(R.id.detailview_tag_view_list);
            // The view layout is made visible only when there are tags.
            if (tags != null && tags.size() > 0) {
                tagViewLayout.setVisibility(VISIBLE);
            }
            tagEditLayout.setVisibility(GONE);
        } else {
            // edit mode
            tagListView = (TagItemListView)findViewById(R.id.detailview_tag_edit_list);
            tagListView.setCallBack(this);
            tagViewLayout.setVisibility(GONE);
            tagEditLayout.setVisibility(VISIBLE);

            // tagInput (EditText)
            tagInputLayout = (TextInputLayout) findViewById(R.id.detailview_footer_tag_input_layout);
            tagEditText = tagInputLayout.getEditText();
            tagEditText.setHint(context.getResources().getString(R.string.enter_tag));

            if (tagEditText instanceof AutoCompleteTextView) {
                suggestionAdapter = new TagSuggestionAdapter(this, context, android.R.layout.simple_list_item_1);
                ((AutoCompleteTextView) tagEditText).setAdapter(suggestionAdapter);
                ((AutoCompleteTextView) tagEditText).setOnItemClickListener(new TagSuggestionClickListener(this));
            }

            tagEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            InputFilter filter = NameFilters.createLengthFilter(getContext(), maxTextLength, null);
            // setFilters replaces earlier filters, so repeated refreshes keep a single length
            // filter.
            tagEditText.setFilters(new InputFilter[]{filter});
            tagEditText.setOnEditorActionListener(editorActionListener);
            // addTextChangedListener adds one more watcher each time edit mode is refreshed, so the
            // previous one is removed first.
            tagEditText.removeTextChangedListener(inputWatcher);
            tagEditText.addTextChangedListener(inputWatcher);

            // update addButtonState when layout refreshed without textchange
            if (tagEditText.getText().length() > 0) {
                addButtonState = 0;
            } else {
                addButtonState = 1;
            }

            HoverPopupWrapper2.create(getContext(), addButton).setHoverPopupType(HoverPopupWrapper.STATE_SHOWN);
            addButton.setContentDescription(resources.getString(R.string.detailview_tag_add_button));
            addButtonLayout.setOnClickListener(addClickListener);

            // With no tags on this card, none stored anywhere and an empty box, there is nothing
            // to add or pick, so the button is disabled.
            if (!hasAnyTags() && tagEditText.getText().length() <= 0) {
                setTagAddBtnEnable(false);
            } else {
                setTagAddBtnEnable(true);
            }
        }
        // Applies to both modes, on whichever list was chosen above.
        tagListView.setMode(mode);
        refreshTagListView(preventClearingView);
    }

    final void clearInput() {
        if (tagEditText != null) {
            tagEditText.setText("");
        }
    }

    /**
     * Queries storage afresh on each call and is true when at least one tag exists.
     */
    final boolean hasSuggestions() {
        ArrayList<String> allTags = TagHelper.getAllTags(context);
        return allTags.size() > 0;
    }

    /**
     * addButtonLayout is used without a null check, so this must run after initViews has found the
     * views. The description becomes the edit-tag string when enabled and the add string when
     * disabled.
     */
    final void setTagAddBtnEnable(boolean enable) {
        if (addButton != null) {
            addButton.setEnabled(enable);
        }
        if (enable) {
            addButtonLayout.setClickable(enable);
            addButton.setContentDescription(context.getResources().getString(R.string.detailview_tag_edit_tag));
        } else {
            addButtonLayout.setClickable(enable);
            addButton.setContentDescription(context.getResources().getString(R.string.detailview_tag_add_button));
        }
    }

    /**
     * Starts from all stored tags, drops those already on this card, then keeps those starting
     * with constraint, case-sensitively. For example, stored [work, walk, home], tags [walk] and
     * constraint "w" give [work]. A null or empty constraint keeps every remaining tag.
     */
    ArrayList<String> suggestTags(String constraint) {
        ArrayList<String> allTags = TagHelper.getAllTags(context);

        if (tags != null && tags.size() > 0) {
            allTags.removeAll(tags);
        }

        if (constraint != null && !constraint.isEmpty()) {
            // Loops over a copy because removing from the list being iterated would throw
            // ConcurrentModificationException.
            ArrayList<String> allTagsClone = new ArrayList<String>(allTags);
            for (String tag : allTagsClone) {
                if (!tag.startsWith(constraint)) {
                    allTags.remove(tag);
                }
            }
        }

        return allTags;
    }

    /**
     * Exact, case-sensitive match; addTag passes trimmed text, TagEditorActionListener the raw
     * text.
     */
    final boolean isTagAdded(String newTag) {
        return tags.contains(newTag);
    }

    private int getClipCardWidth() {
        return resources.getDimensionPixelSize(R.dimen.detailview_footer_layout_max_width);
    }

    /**
     * True if this card has tags or storage holds any tag, which keeps the button usable for
     * opening the picker.
     */
    private boolean hasAnyTags() {
        ArrayList<String> allTags = TagHelper.getAllTags(context);
        return (tags != null && tags.size() > 0) || (allTags != null && allTags.size() > 0);
    }

    /**
     * Drops focus only for states 1 and 2 and only in view mode; an exception from clearFocus is
     * logged and swallowed.
     */
    public void clearFocusOnAction(int state) {
        switch (state) {
            case 1:
            case 2:
                if (this.mode == 0) {
                    try {
                        clearFocus();
                    } catch (Exception e) {
                        SemLogger.debug(logTag, "Fail to clear focus");
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Field initialisers run after super(context) and before the rest of the constructor, so these
     * listeners exist before updateTagViews attaches them.
     */
    public View.OnClickListener addClickListener = new TagAddClickListener(this);

    public TextWatcher inputWatcher = new TagInputWatcher(this);

    public TextView.OnEditorActionListener editorActionListener = new TagEditorActionListener(this);
}
