/*
 * Handles taps on the tag add button area and picks its action from footer.addButtonState, which
 * TagInputWatcher and updateTagViews set from whether the edit box holds text. In state 0 the
 * typed text is moved into the footer's tag list and the list is redrawn. In any other state, and
 * only while the footer is in edit mode (1), it opens TagSelectedActivity for a result, passing
 * the clip ids and the current tags.
 */
package com.samsung.android.app.pinboard.ui.detailview.clipcard;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.samsung.android.app.pinboard.ui.detailview.DetailViewUtils;
import com.samsung.android.app.pinboard.ui.detailview.tag.TagSelectedActivity;
import com.samsung.android.app.pinboard.util.ContextSurveyLogger;
import com.samsung.android.app.pinboard.util.SemLogger;

class TagAddClickListener implements View.OnClickListener {
    final TagFooterLayout footer;

    TagAddClickListener(TagFooterLayout ui) {
        footer = ui;
    }

    @Override
    public void onClick(View v) {
        ContextSurveyLogger.logFeature("TAGG");
        // State 0 means the box holds text, so the button acts as add; any other value makes it
        // act as an edit button.
        switch (footer.addButtonState) {
            case 0:
                final String input = footer.getTextTagEditText();
                SemLogger.debug("ListFooter", String.format("%s is inputted", input));
                // Empty text does nothing here; addTag then rejects blank text silently and
                // duplicates or an eleventh tag with a toast.
                if (!TextUtils.isEmpty(input)) {
                    // The box is cleared before addTag runs, so text that addTag rejects is still
                    // removed from the input.
                    footer.clearInput();
                    footer.addTag(input);
                    footer.setTagAddBtnEnable(true);
                    // Redraws only when tags is non-empty; true is forwarded as the
                    // preventClearingView flag.
                    footer.refreshTagListView(true);
                }
                break;
            default:
                if (footer.mode == 1) {
                    Intent tagselectIntent = new Intent(footer.getContext(), TagSelectedActivity.class);
                    tagselectIntent.putIntegerArrayListExtra("clip_id", DetailViewUtils.toIntegerList(footer.clipIds));
                    tagselectIntent.putStringArrayListExtra("entered_tag_list", footer.tags);
                    ((Activity) footer.getContext()).startActivityForResult(tagselectIntent, 2325);
                    break;
                }
                break;
        }
    }
}
