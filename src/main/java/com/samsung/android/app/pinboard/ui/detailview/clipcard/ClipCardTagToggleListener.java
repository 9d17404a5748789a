/*
 * Click handler that shows or hides the user-memo field of a clip card, flipping hasUserMemo on
 * each click. Turning it off empties and hides the field, hides the keyboard if the field had
 * focus, swaps the button to an add icon and clears the edited user text. Turning it on shows and
 * focuses the field, caps it at 3000 characters, attaches the touch listener and text watcher,
 * stores an empty edited user text and raises the keyboard.
 */
package com.samsung.android.app.pinboard.ui.detailview.clipcard;

import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.compat.HoverPopupWrapper;
import com.samsung.android.app.pinboard.compat.HoverPopupWrapper2;
import com.samsung.android.app.pinboard.compat.InputMethodManagerWrapper;
import com.samsung.android.app.pinboard.util.NameFilters;

class ClipCardTagToggleListener implements View.OnClickListener {
    final ClipCardView clipCard;

    ClipCardTagToggleListener(ClipCardView clipCardView) {
        this.clipCard = clipCardView;
    }

    @Override
    public void onClick(View view) {
        // The button's hover popup is set to shown on every click, in both branches.
        HoverPopupWrapper2.create(this.clipCard.getContext(), this.clipCard.editUsertextButton).setHoverPopupType(HoverPopupWrapper.STATE_SHOWN);
        if (this.clipCard.hasUserMemo) {
            this.clipCard.hasUserMemo = false;
            this.clipCard.userTextEditText.setText("");
            // The keyboard is force-hidden only when the field being hidden holds focus.
            if (this.clipCard.userTextEditText.hasFocus()) {
                InputMethodManagerWrapper.forceHideSoftInput((InputMethodManager) this.clipCard.context.getSystemService(Context.INPUT_METHOD_SERVICE));
            }
            this.clipCard.userTextInputLayout.setVisibility(View.GONE);
            this.clipCard.editUsertextButton.setImageDrawable(this.clipCard.getResources().getDrawable(R.drawable.tw_list_icon_create_mtrl));
            this.clipCard.editUsertextButton.setContentDescription(this.clipCard.resources.getString(R.string.detailview_tag_add_button_add));
            // Down focus now skips the hidden field and goes to the drawing memo handle button.
            this.clipCard.editUsertextButtonLayout.setNextFocusDownId(R.id.detailview_edit_drawing_memo_handlebtn);
            if (this.clipCard.editState != null) {
                this.clipCard.editState.clearEditedUserText(this.clipCard.clipId);
            }
        } else {
            this.clipCard.hasUserMemo = true;
            this.clipCard.editUsertextButton.setImageDrawable(this.clipCard.getResources().getDrawable(R.drawable.tw_list_icon_minus_mtrl));
            this.clipCard.editUsertextButton.setContentDescription(this.clipCard.resources.getString(R.string.menu_delete));
            // Down focus now goes to the visible text field.
            this.clipCard.editUsertextButtonLayout.setNextFocusDownId(R.id.detailview_edit_usertext_edittext);
            this.clipCard.userTextInputLayout.setVisibility(View.VISIBLE);
            this.clipCard.userTextEditText.requestFocus();
            // The length filter caps input at 3000 characters, and setFilters replaces any filters
            // set before.
            InputFilter.LengthFilter lengthFilter = NameFilters.createLengthFilter(this.clipCard.getContext(), 3000, null);
            this.clipCard.userTextEditText.setFilters(new InputFilter[]{lengthFilter});
            this.clipCard.userTextEditText.setOnTouchListener(this.clipCard.userTextTouchListener);
            // The watcher is removed before it is added, so showing the field again keeps a single
            // registration.
            this.clipCard.userTextEditText.removeTextChangedListener(this.clipCard.userTextWatcher);
            this.clipCard.userTextEditText.addTextChangedListener(this.clipCard.userTextWatcher);
            if (this.clipCard.editState != null) {
                // An empty edited user text is stored, so a memo that is opened but left untyped
                // is still recorded for this clip.
                this.clipCard.editState.putEditedUserText(this.clipCard.clipId, "");
            }
            InputMethodManager inputMethodManager = (InputMethodManager) this.clipCard.context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // showSoftInput is called only when no input method is already showing.
            if (!InputMethodManagerWrapper.isInputMethodShown(inputMethodManager)) {
                inputMethodManager.showSoftInput(this.clipCard.userTextEditText, 0);
            }
        }
    }
}
