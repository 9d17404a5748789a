/*
 * Wraps an AlertDialog that edits an annotation's memo, with a length counter out of 300 and Save
 * and Cancel buttons. The constructor builds the dialog and binds the text field. show() displays
 * it, refreshes the counter and requests the keyboard after a delay; dismiss() closes it and hides
 * the keyboard. The button, text-watch and keyboard helpers use the package-private fields
 * directly.
 */
package com.samsung.android.app.pinboard.ui.highlight;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.compat.InputMethodManagerWrapper;
import com.samsung.android.app.pinboard.customview.annotationview.Annotation;
import com.samsung.android.app.pinboard.util.NameFilters;

public class MemoEditDialog {

    Annotation annotation;

    private AlertDialog dialog;
    private View view;
    InputMethodManager inputMethodManager;

    private Context context;
    MemoEditListener listener;

    EditText memoText;
    private TextView lengthCounter;

    /**
     * The listener may be null; both button handlers check it.
     */
    public MemoEditDialog(Context context, Annotation annotation, MemoEditListener listener) {
        this.context = context;
        this.annotation = annotation;
        this.listener = listener;

        // buildDialog must run first, because bindViews looks up views in the layout it inflates.
        buildDialog();
        bindViews();
    }

    private void buildDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        view = View.inflate(getContext(), R.layout.highlight_memo_edit_popup, null);
        builder.setTitle(getContext().getResources().getString(R.string.detailview_memo));
        builder.setView(view);
        builder.setPositiveButton(R.string.menu_save, new MemoSaveClickListener(this));
        builder.setNegativeButton(R.string.menu_cancel, new MemoCancelClickListener(this));

        dialog = builder.create();
    }

    private Context getContext() {
        return context;
    }

    private void bindViews() {
        memoText = (EditText) view.findViewById(R.id.memo_text);
        lengthCounter = (TextView) view.findViewById(R.id.memo_length);
        // A null or empty memo leaves the field empty; otherwise the cursor is placed after the
        // last character.
        if (!TextUtils.isEmpty(annotation.memo)) {
            memoText.setText(annotation.memo);
            memoText.setSelection(annotation.memo.length());
        } else {
            memoText.setText("");
        }

        // The filter is built with 300, the same limit the counter displays.
        InputFilter maxLengthFilter = NameFilters.createLengthFilter(getContext(), 300, null);
        memoText.setFilters(new InputFilter[] {maxLengthFilter});

        memoText.addTextChangedListener(new MemoTextWatcher(this));

        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * The keyboard is hidden only when an input method is reported as shown.
     */
    public void dismiss() {
        dialog.dismiss();
        hideKeyboard();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    public void show() {
        // The counter is refreshed after show because AlertDialog.getButton returns null until the
        // dialog has been shown.
        dialog.show();
        updateCounter();
        showKeyboard();
    }

    final void updateCounter() {
        try {
            // The counter shows the raw length, but Save needs a non-whitespace character, so a
            // memo of three spaces shows "3/300" with Save disabled.
            lengthCounter.setText(memoText.getText().length() + "/300");

            boolean canSave = memoText.getText().toString().trim().length() > 0;
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(canSave);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showKeyboard() {
        if (memoText != null && inputMethodManager != null
                && !InputMethodManagerWrapper.isAccessoryKeyboardShown(inputMethodManager)) {
            // The keyboard request is delayed 300 ms and skipped while an accessory keyboard is
            // reported as shown.
            memoText.postDelayed(new ShowSoftInputTask(this), 300);
        }
    }

    private void hideKeyboard() {
        if (memoText != null && inputMethodManager != null
                && InputMethodManagerWrapper.isInputMethodShown(inputMethodManager)) {
            inputMethodManager.hideSoftInputFromWindow(memoText.getWindowToken(), 0);
        }
    }
}
