/*
 * Holds three tag readers and the rows of tag views they build, and toggles an enclosing layout
 * and a label. loadTags fills the rows with the full tag sets and enables both views, while
 * loadResults fills them with tags narrowed to given clip ids and sets the enabled state from the
 * current selection. Both first discard the previous rows. After reset the readers are null, so
 * later loads only log and return with every row list left null, which covers query results
 * arriving after the activity has finished.
 */
package com.samsung.android.app.pinboard.ui.search;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.app.pinboard.util.SemLogger;

import java.util.ArrayList;
import java.util.HashMap;

public class TagsUiSupporter {

    private RelativeLayout relativeLayout = null;
    private TextView textView = null;

    /**
     * Set only by the constructor and nulled only by reset; each load checks all three before use.
     */
    private TypeTagReader firstReader = null;
    private TimeTagReader secondReader = null;
    private UserTagReader thirdReader = null;

    /**
     * Null until a load succeeds, and null again after clearTagLists.
     */
    private ArrayList<LinearLayout> firstTagRows = null;
    private ArrayList<LinearLayout> secondTagRows = null;
    private ArrayList<LinearLayout> thirdTagRows = null;

    /**
     * Arguments come in the order second, third, first reader, unlike the field order.
     */
    TagsUiSupporter(RelativeLayout relativeLayout, TextView textView, TimeTagReader secondReader, UserTagReader thirdReader, TypeTagReader firstReader) {
        this.relativeLayout = relativeLayout;
        this.firstReader = firstReader;
        this.secondReader = secondReader;
        this.thirdReader = thirdReader;
        this.textView = textView;

    }

    public ArrayList<LinearLayout> getFirstTagRows() {
        return this.firstTagRows;
    }

    public ArrayList<LinearLayout> getSecondTagRows() {
        return this.secondTagRows;
    }

    public ArrayList<LinearLayout> getThirdTagRows() {
        return this.thirdTagRows;
    }

    /**
     * Rebuilds all three row lists from scratch, then enables both views without looking at any
     * selection.
     */
    public void loadTags() {
        clearTagLists();
        if (this.firstReader == null || this.secondReader == null || this.thirdReader == null) {
            SemLogger.info("TagsUiSupporter", "tagReaders are null. receive query result after activity finish");
            return;
        }
        this.firstTagRows = this.firstReader.buildTypeTags();
        this.secondTagRows = this.secondReader.buildTimeTags();
        this.thirdTagRows = this.thirdReader.getTagViews();
        enableViews();
    }

    /**
     * Same flow as loadTags, but each reader builds rows limited to clipIds, with currentTagCount
     * passed through to it.
     */
    public void loadResults(int[] clipIds, HashMap<SearchTag, View> currentTagCount) {
        clearTagLists();
        if (this.firstReader == null || this.secondReader == null || this.thirdReader == null) {
            SemLogger.debug("TagsUiSupporter", "tagReaders are null. receive query result after activity finish");
            return;
        }
        this.firstTagRows = this.firstReader.buildSelectedTypeTags(clipIds, currentTagCount);
        this.secondTagRows = this.secondReader.buildSelectedTimeTags(clipIds, currentTagCount);
        this.thirdTagRows = this.thirdReader.getUpdatedTagViews(clipIds, currentTagCount);
        updateEnabledState();
    }

    public void enableViews() {
        this.relativeLayout.setEnabled(true);
        this.textView.setEnabled(true);
    }

    /**
     * Uses the static SearchActivity.activeUserReader: a selection with at least one clip enables
     * both views, an empty one disables them, and a null selection leaves them as they were.
     */
    public void updateEnabledState() {
        boolean enabled = true;
        if (SearchActivity.activeUserReader.getSelectedClipIds() != null) {
            this.relativeLayout.setEnabled(SearchActivity.activeUserReader.getSelectedClipIds().size() > 0);
            TextView textView = this.textView;
            if (SearchActivity.activeUserReader.getSelectedClipIds().size() <= 0) {
                enabled = false;
            }
            textView.setEnabled(enabled);
        }
    }

    /**
     * Clearing before dropping the reference also empties any list a caller got from a getter
     * earlier, so callers cannot keep those lists across loads.
     */
    private void clearTagLists() {
        if (this.firstTagRows != null) {
            this.firstTagRows.clear();
            this.firstTagRows = null;
        }
        if (this.secondTagRows != null) {
            this.secondTagRows.clear();
            this.secondTagRows = null;
        }
        if (this.thirdTagRows != null) {
            this.thirdTagRows.clear();
            this.thirdTagRows = null;
        }
    }

    /**
     * Nothing here restores the readers, so after reset every later load only logs.
     */
    public void reset() {
        clearTagLists();
        this.firstReader = null;
        this.secondReader = null;
        this.thirdReader = null;
    }
}
