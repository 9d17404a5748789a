/*
 * Builds and shows a naming prompt with an optional message line and a text field, used to enter a
 * category name. The setters only store titles, texts, flags and the positive listener in fields,
 * and show() reads them all at once, so every setter must be called before show(). show() builds a
 * separate AlertDialog from the stored Builder, keeps its positive button disabled while the
 * trimmed input is empty, and attaches input filters. The filters strip path-like characters in
 * both half-width and full-width forms and cap the name at MAX_CATEGORY_NAME_LENGTH characters.
 */
package com.samsung.android.app.pinboard.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.compat.InputMethodManagerWrapper;

public class CategoryAlertDialog extends AlertDialog {

    /**
     * Characters removed from typed or pasted input by the filter in show(); each one is also
     * checked as its full-width form, except the question mark and the newline.
     */
    private static final String[] INVALID_CHAR = {  "\\", "/", ":", "*", "?", "\"", "<", ">", "|", "\n" };

    private AlertDialog.Builder dialog;
    private LinearLayout linear;
    private EditText editText;

    private String strTitle;
    private String strContent;
    private String strEdittext;

    /**
     * All three flags default to true, so the message, the field and the keyboard are shown unless
     * turned off before show().
     */
    private boolean isEdittext = true;
    private boolean isTextview = true;
    private boolean isKeypad = true;

    private String negativeButtonText;
    private String positiveButtonText;
    private OnClickListener onPositiveClickListener;

    private TextView textView;
    protected InputMethodManager mInputMethodManager;
    private Toast mMaxCharsInputToast;
    /**
     * One limit shared by the length filter, the afterTextChanged cut and both toast messages, so
     * changing it here changes all of them.
     */
    private int MAX_CATEGORY_NAME_LENGTH = 30;

    protected CategoryAlertDialog(Context context){
        super(context);
        init(context);
    }

    /**
     * Inflates the layout once and keeps its content TextView and EditText, which show() later
     * configures and places into the Builder.
     */
    public final void init(Context context) {
        linear = (LinearLayout) View.inflate(context,R.layout.categoryadd_popup, null);
        dialog = new AlertDialog.Builder(context);
        textView = (TextView)linear.findViewById(R.id.content);
        editText = (EditText)linear.findViewById(R.id.edittext);

        mInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public void setTitle(String strTitle){
            this.strTitle = strTitle;
        }

    public void setTitle(int resID){
        setTitle(getContext().getResources().getString(resID));
    }

    public void setContent(String strContent){
            this.strContent = strContent;
        }

    public void setContent(int resID){
        setContent(getContext().getResources().getString(resID));
    }

    public void setEditText(String strEdittext){
            this.strEdittext = strEdittext;
        }

    public void setEditText(int resID){
        setEditText(getContext().getResources().getString(resID));
    }

    public void isEditText(boolean isEdittext){
            this.isEdittext = isEdittext;
        }

    public void isTextView(boolean isTextview){
            this.isTextview = isTextview;
        }

    public void isKeyPad(boolean isKeypad){
            this.isKeypad = isKeypad;
        }

    public void setNegativeButtonText(String negativeButtonText){
            this.negativeButtonText = negativeButtonText;
        }

    public void setPositiveButtonText(String positiveButtonText){
            this.positiveButtonText = positiveButtonText;
        }

    public void setNegativeButtonText(int resID){
        setNegativeButtonText(getContext().getResources().getString(resID));
    }

    public void setPositiveButtonText(int resID){
        setPositiveButtonText(getContext().getResources().getString(resID));
    }

    public void setPositiveButton(DialogInterface.OnClickListener onPositiveClickListener){
            this.onPositiveClickListener = onPositiveClickListener;
        }

    public String getText(){
            return editText.getText().toString();
        }

    public EditText getEditText(){
        return editText;
    }

    /**
     * Returns null rather than this dialog, so callers reach the input through getText() or
     * getEditText() instead of the return value.
     */
    public CategoryAlertDialog show(final Context context){

        dialog.setTitle(strTitle);
        dialog.setView(linear);

        if(isTextview)
            textView.setText(strContent);
        else
            textView.setVisibility(View.GONE);

        if(isEdittext)
            editText.setText(strEdittext);
        else
        editText.setVisibility(View.GONE);

        dialog.setPositiveButton(positiveButtonText,    onPositiveClickListener);
        dialog.setNegativeButton(negativeButtonText   , new OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        final AlertDialog alertdialog = dialog.create();
        alertdialog.show() ;
        // The button is read only after create() and show(), because the built dialog has no
        // buttons before that; it starts disabled while a shown field is blank, until the watcher
        // sees non-blank text.
        final Button addbutton = alertdialog.getButton(DialogInterface.BUTTON_POSITIVE);
        addbutton.setEnabled(!isEdittext || editText.getText().toString().trim().length() > 0);

        editText.setPrivateImeOptions("inputType=PredictionOff");
        editText.setPrivateImeOptions("inputType=filename");
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        editText.setSelection(editText.length());
        // Selects the whole prefilled name so the first keystroke replaces it.
        editText.selectAll();

        if(isKeypad)
            alertdialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // The keyboard is requested only when no accessory keyboard is shown, and after a
        // 300 ms delay so the field has a window to attach to.
        if(isKeypad && !InputMethodManagerWrapper.isAccessoryKeyboardShown(mInputMethodManager)){
            editText.postDelayed(new Runnable() {
                public void run() {
                    mInputMethodManager.showSoftInput(editText, 0);
                }
            }, 300);
        }

        // The parent filter returns null when the edit fits and the shortened text when it does
        // not, so a non-null result means characters were dropped and the toast is shown.
        InputFilter.LengthFilter mLengthFilter = new InputFilter.LengthFilter(MAX_CATEGORY_NAME_LENGTH) {
            CharSequence rst;
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                rst = super.filter(source, start, end, dest, dstart, dend);
                if (rst != null) {
                    showToast();
                }
                return rst;
            }
        };

        InputFilter inputFilter = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                boolean isforbidden = false;
                // Only the inserted range start..end is cleaned, but the presence test on the next
                // lines scans all of source.
                String validTxt = source.subSequence(start, end).toString();
                for (int i = 0; i < INVALID_CHAR.length; i++){
                    char fw = (char) (INVALID_CHAR[i].charAt(0) + 0xFEE0);
                    if (source.toString().indexOf(INVALID_CHAR[i]) >= 0 || source.toString().indexOf(fw) >= 0) {
                        // Runs once per character of the starting text, and each pass removes one
                        // occurrence, so every copy of the character goes. For example "a/b/"
                        // gives "ab" after two passes.
                        for (int j = 0, e = validTxt.length(); j < e; j++){
                            //check half-width char
                            int iHefl = validTxt.indexOf(INVALID_CHAR[i]);
                            if (iHefl >= 0) {
                                isforbidden = true;
                                if (iHefl < validTxt.length())
                                    validTxt = validTxt.substring(0, iHefl) + validTxt.substring(iHefl + 1);
                            } else {
                                //check full-width char
                                char c = INVALID_CHAR[i].charAt(0);
                                // Adding 0xFEE0 maps printable ASCII to its Unicode full-width
                                // form, so '/' (0x2F) becomes U+FF0F. The full-width form is
                                // searched once no half-width copy is left.
                                if (c >= '!' && c < '~' && c != '?') {
                                    c += 0xFEE0;
                                    iHefl = validTxt.indexOf(c);
                                    if (iHefl >= 0 && iHefl < validTxt.length()) {
                                        isforbidden = true;
                                        validTxt = validTxt.substring(0, iHefl) + validTxt.substring(iHefl + 1);
                                    }
                                }
                            }
                        }
                    }
                }

                // Returning null keeps the input as typed; returning a string replaces the
                // inserted range with the cleaned text, trimmed of outer spaces.
                if (isforbidden) {
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.toast_invalid_charactor), Toast.LENGTH_SHORT).show();
                    return validTxt.trim();
                }
                return null;
            }
        };

        // Filters run in array order, so invalid characters are removed before the length limit
        // counts what is left.
        editText.setFilters(new InputFilter[] { inputFilter, mLengthFilter });
        editText.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimming means a name made only of spaces keeps the Add button disabled.
                int edittextLen = s.toString().trim().length();
                if(edittextLen < 1)
                    addbutton.setEnabled(false);
                else
                    addbutton.setEnabled(true);
            }

            public void afterTextChanged(Editable editable) {
                // Cuts any text still over the limit after the filters, for example 35 characters
                // down to 30, and tells the user the limit.
                if (editable.length() > MAX_CATEGORY_NAME_LENGTH) {
                    editable.delete(MAX_CATEGORY_NAME_LENGTH, editable.length());
                    Toast.makeText(context, context.getResources().getString(R.string.detailview_max_characters_available,
                            MAX_CATEGORY_NAME_LENGTH), Toast.LENGTH_SHORT).show();
                }
            }
        });
        return null;
    }

    private void showToast() {
        // Cancels the previous toast so repeated over-length input shows a single current message
        // instead of a queue.
        if (mMaxCharsInputToast != null) {
            mMaxCharsInputToast.cancel();
        }
        mMaxCharsInputToast = Toast.makeText(getContext(), getContext().getResources().getString(
                R.string.detailview_max_characters_available, MAX_CATEGORY_NAME_LENGTH), Toast.LENGTH_SHORT);
        mMaxCharsInputToast.show();
    }

}
