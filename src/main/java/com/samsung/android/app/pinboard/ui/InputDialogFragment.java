/*
 * Shows a one-line text-entry dialog and reports the typed text to listeners set before it is
 * shown. onCreateDialog builds and shows the AlertDialog, then setupDialog fills in the default
 * text, and setupInputEditText then attaches character filters, a length cap and a watcher that
 * keeps the OK button in step with the text. onResume finds the OK button again, disables it for
 * empty text and raises the soft keyboard after a short delay. Subclasses supply the title, the
 * extra field attributes and the initial text through the protected hooks.
 */
package com.samsung.android.app.pinboard.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.compat.InputMethodManagerWrapper;

public class InputDialogFragment extends DialogFragment {

    /**
     * Receives the dialog and the field's full text, untrimmed, when OK is pressed.
     */
    public interface OnPositiveButtonClickListener {
        void onClick(DialogInterface dialog, String inputText);
    }

    public interface OnNegativeButtonClickListener {
        void onClick(DialogInterface dialog);
    }

    public interface OnKeyListener {
        void onClick(DialogInterface dialog, int keyCode, KeyEvent event);
    }

    protected EditText mInputEditText;
    private AlertDialog mDialog;
    private int mArg;

    protected Button mOkButton, mCancelButton;

    protected InputMethodManager mInputMethodManager;

    /**
     * Characters removed from any input as it is typed or pasted; the newline entry keeps the name
     * on one line.
     */
    private static final String [] INVALID_CHAR = {"\\", "/", ":", "*", "?", "\"", "<", ">", "|", "\n"};
    private String mDefaultText;

    private OnPositiveButtonClickListener mOnPosiClickListener;
    private OnNegativeButtonClickListener mOnNegaClickListener;
    private OnKeyListener mOnKeyListener;

    /**
     * Fixed cap for the LengthFilter; it does not follow setMaxCharCount.
     */
    private final int MAX_CATEGORY_NAME_LENGTH = 30;
    /**
     * Cap enforced by the TextWatcher after each change. It may be set lower than 30, but the
     * LengthFilter still stops input beyond 30.
     */
    private int maxCountEditText = MAX_CATEGORY_NAME_LENGTH;

    /**
     * The toast currently showing; it is kept so that the next overflow can cancel it instead of
     * stacking a new one.
     */
    private Toast mMaxCharsInputToast;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Needed by both delayed showSoftInput calls; it is set here, so it exists before
        // onCreateDialog runs.
        mInputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());

        LayoutInflater factory = LayoutInflater.from(getActivity());
        final View view = factory.inflate(R.layout.edittext_dialog_layout, null);

        mInputEditText = (EditText) view.findViewById(R.id.edittext);
        // Subclass hook; the base version returns null, which gives a dialog with no title.
        final String title = setTitle();

        mDialog = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setView(view)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                if (mOnPosiClickListener != null) {
                                    mOnPosiClickListener.onClick(dialog, mInputEditText.getText().toString());
                                }
                            }
                        }
                )
                .setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                if (mOnNegaClickListener != null) {
                                    mOnNegaClickListener.onClick(dialog);
                                }
                                // Dismissed here whether or not a negative listener is set.
                                dialog.dismiss();
                            }
                        }
                )
                .setOnKeyListener(new Dialog.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (mOnKeyListener != null) {
                            mOnKeyListener.onClick(dialog, keyCode, event);
                        }

                        // Returning false leaves the key unconsumed, so the dialog still handles
                        // it as usual, for example Back dismissing it.
                        return false;
                    }
                })
                .create();

        // AlertDialog buttons exist only once the dialog has been created, and show() does that.
        // Without it, the getButton call below would return null.
        mDialog.show();

        // Runs before the filters and watcher are attached, so the default text is neither
        // filtered nor capped. OK-button state for it is settled later in onResume.
        setupDialog(mDialog);

        mOkButton = mDialog.getButton(AlertDialog.BUTTON_POSITIVE);

        setupInputEditText(mInputEditText);

        return mDialog;
    }

    public void setDefaultText(String text) {
        mDefaultText = text;
    }

    public void setOnPositiveClickListener(OnPositiveButtonClickListener onClickListenr) {
        mOnPosiClickListener = onClickListenr;
    }

    public void setOnNegativeClickListener(OnNegativeButtonClickListener onClickListenr) {
        mOnNegaClickListener = onClickListenr;
    }

    public void setOnKeyListener(OnKeyListener onKeyListenr) {
        mOnKeyListener = onKeyListenr;
    }

    @Override
    public void onResume() {

        super.onResume();

        // Fetched again from the live dialog so that the reference belongs to the current dialog
        // instance.
        mOkButton = ((AlertDialog) this.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE);

        if (mInputEditText != null) {

            // Only disables the button. If the text is non-empty, the button keeps its current
            // state.
            if (TextUtils.isEmpty(mInputEditText.getText().toString())) {
                mOkButton.setEnabled(false);
            }

            mInputEditText.requestFocus();

            // The 300 ms delay gives the window time to take focus before the keyboard is
            // requested.
            mInputEditText.postDelayed(new Runnable() {
                public void run() {
                    mInputMethodManager.showSoftInput(mInputEditText, 0);
                }
            }, 300);
        }
    }

    /**
     * Returns mArg, which nothing in this class assigns, so it stays 0.
     */
    public int getIntArg() {
        return mArg;
    }

    /**
     * Returns null before onCreateDialog has created the field.
     */
    public String getText() {
        return mInputEditText == null ? null : mInputEditText.getText().toString();
    }

    public void setupInputEditText(final EditText editText) {
        if (editText != null) {
            editText.setFocusable(true);
            // When the field gains focus, the whole default text is selected, so typing replaces
            // it.
            editText.setSelectAllOnFocus(true);
            editText.setPrivateImeOptions("inputType=PredictionOff");
            editText.setPrivateImeOptions("inputType=filename");
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                            | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

            setEditTextAttribute(editText);
            // The keyboard is requested here only when no accessory keyboard is shown.
            // onResume requests it again without this check.
            if (!InputMethodManagerWrapper.isAccessoryKeyboardShown(mInputMethodManager)) {
                editText.postDelayed(new Runnable() {
                    public void run() {
                        mInputMethodManager.showSoftInput(editText, 0);
                    }
                }, 300);
            }
            // LengthFilter.filter returns null when the edit fits within 30 characters, and the
            // truncated or empty replacement when it does not. Any non-null result therefore means
            // input was cut, and the toast is shown.
            InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(MAX_CATEGORY_NAME_LENGTH) {
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                                           int dend) {
                    CharSequence rst = super.filter(source, start, end, dest, dstart, dend);
                    if (rst != null) {
                        showToast();
                    }
                    return rst;
                }
            };

            // Returns null to accept the edit unchanged. Otherwise it returns the inserted span
            // with invalid characters removed and then trimmed. Example: pasting "a/b " gives
            // "ab", with a toast.
            InputFilter inputFilter = new InputFilter() {
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    String validTxt = source.subSequence(start, end).toString();
                    boolean fixInvalid = false;
                    for (int i = 0; i < INVALID_CHAR.length; i++) {
                        // Checks the whole source rather than the start..end span. If neither the
                        // character nor its full-width form appears anywhere in source, this pass
                        // is skipped.
                        if (source.toString().indexOf(INVALID_CHAR[i]) < 0
                                && source.toString().indexOf((char) (INVALID_CHAR[i].charAt(0) + 65248)) < 0)
                            continue;
                        // Each iteration removes at most one occurrence, so the number of loops
                        // (the original span length) is enough to strip every copy.
                        for (int j = 0, length = validTxt.length(); j < length; j++) {
                            int iInvalid = validTxt.indexOf(INVALID_CHAR[i]);
                            if (iInvalid >= 0) {
                                fixInvalid = true;
                                if (iInvalid < validTxt.length())
                                    validTxt = validTxt.substring(0, iInvalid)
                                            + validTxt.substring(iInvalid + 1);
                            } else {
                                // Also strip the full-width form of the invalid character
                                char c = INVALID_CHAR[i].charAt(0);
                                // Only printable ASCII other than '?' is mapped. Adding 65248
                                // moves, for example, '*' (42) to U+FF0A.
                                if (c >= 33 && c < 126 && c != 63) {
                                    c = (char) (c + 65248);
                                    int iDBC = validTxt.indexOf(c);
                                    if (iDBC >= 0 && iDBC < validTxt.length()) {
                                        fixInvalid = true;
                                        validTxt = validTxt.substring(0, iDBC)
                                                + validTxt.substring(iDBC + 1);
                                    }
                                }
                            }
                        }
                    }
                    String fixedTxt = null;
                    if (fixInvalid) {
                        Toast.makeText(
                                getActivity(),
                                getActivity().getResources().getString(
                                        R.string.toast_invalid_charactor),
                                Toast.LENGTH_SHORT).show();
                        // Trimming happens only when something was removed, so clean input keeps
                        // its surrounding spaces.
                        fixedTxt = validTxt.trim();
                    }
                    return fixedTxt;
                }
            };
            // The invalid-character filter runs before the length filter, so the length check sees
            // the already stripped text.
            editText.setFilters(new InputFilter[]{inputFilter, lengthFilter});

            editText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String sOrinigalName = s.toString();
                    // Text that is only whitespace counts as empty and disables OK.
                    int len = sOrinigalName.trim().length();
                    if (len < 1) {
                        mOkButton.setEnabled(false);
                    } else {
                        mOkButton.setEnabled(true);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Example: after setMaxCharCount(20), typing a 25th character deletes
                    // positions 20 to 25 and shows the toast. Deleting inside afterTextChanged
                    // fires this watcher again, but the length then fits, so it stops.
                    if(editable.length()> maxCountEditText){
                        editable.delete(maxCountEditText, editable.length());
                        showToast();
                    }
                }
            });
        }
    }

    /**
     * Affects only the TextWatcher cap and the number shown in the toast message.
     */
    public void setMaxCharCount(int count){
        maxCountEditText = count;
    }

    protected void setEditTextAttribute(final EditText editText) {

    }

    /**
     * Default hook; it places mDefaultText, which may be null, in the field. Overrides that skip
     * super lose the default text.
     */
    protected void setupDialog(AlertDialog alertDialog) {
        mInputEditText.setText(mDefaultText);
    }

    protected String setTitle() {
        return null;
    }

    private void showToast() {
        // Cancelling first makes repeated overflows replace the message instead of queueing toasts
        // one after another.
        if (mMaxCharsInputToast != null)
            mMaxCharsInputToast.cancel();

        mMaxCharsInputToast = Toast.makeText(
                getActivity().getBaseContext(),
                getActivity()
                        .getBaseContext()
                        .getResources()
                        .getString(R.string.detailview_max_characters_available,
                                maxCountEditText),
                Toast.LENGTH_SHORT);
        mMaxCharsInputToast.show();
    }


}
