/*
 * Drives the selection action menu of an AnnotationTextView. It inflates the menu, shows the
 * dictionary item only when the dictionary package is installed, and acts on the selected text for
 * select-all, copy, share, dictionary lookup and web search. Each of copy, share, dictionary and
 * web search finishes the mode afterwards, even when the selection is empty. Ending the mode
 * clears the text view's focus and nulls its actionMode field, so that field is non-null only
 * while the menu is shown.
 */
package com.samsung.android.app.pinboard.customview.annotationview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.ui.ShareHelper;
import com.samsung.android.app.pinboard.util.ClipboardUtils;

class HighlightActionModeCallback implements ActionMode.Callback {

    final AnnotationTextView textView;

    HighlightActionModeCallback(AnnotationTextView textView) {
        this.textView = textView;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.annotation_mode_option, menu);

        // The item may be absent from the inflated menu, hence the null check.
        MenuItem menuDict = menu.findItem(R.id.menu_dictionary);
        if(menuDict != null) {
            if (textView.isPackageInstalled("com.sec.android.app.dictionary")) {
                menuDict.setVisible(true);
            } else {
                menuDict.setVisible(false);
            }
        }

        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the framework the menu was not changed, so it is not refreshed.
        return false;  // Return false if nothing is done
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menu_select_all:
                // Does not finish the mode, so the menu stays up over the new, whole-text
                // selection.
                textView.selectWholeText();
                break;
            case R.id.menu_copy: {
                String text = textView.getSelectedTextString();
                if (!TextUtils.isEmpty(text)) {
                    ClipboardUtils.copyText(textView.getContext(), (CharSequence) text);
                }
                textView.actionMode.finish();
                break;
            }
            case R.id.menu_share: {
                String text = textView.getSelectedTextString();
                if (!TextUtils.isEmpty(text)) {
                    // Wraps the text in a plain-text ACTION_SEND intent and shows it through
                    // ShareHelper's chooser.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, text);
                    textView.getContext()
                            .startActivity(ShareHelper.createChooserIntent(textView.getContext(), intent, null));
                }
                textView.actionMode.finish();
                break;
            }
            case R.id.menu_dictionary: {
                String text = textView.getSelectedTextString();
                if (!TextUtils.isEmpty(text)) {

                    // Only the first word is looked up; for example, hello world becomes hello.
                    if (text.contains(" ")) {
                        text = text.substring(0, text.indexOf(" "));
                    }
                    PackageManager pm = textView.getContext().getPackageManager();
                    Intent intent = new Intent("com.sec.android.app.dictionary.SEARCH");
                    // Lets the broadcast reach the dictionary app even if it is in the stopped
                    // state.
                    intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    intent.putExtra("keyword", text);
                    intent.putExtra("force", "true");
                    // Sends only when some receiver matches the intent; otherwise the lookup does
                    // nothing.
                    if (pm != null && pm.queryBroadcastReceivers(intent, PackageManager.GET_INTENT_FILTERS).size() > 0) {
                        textView.getContext().sendBroadcast(intent);
                    }
                }
                textView.actionMode.finish();
                break;
            }
            case R.id.menu_web_search: {
                String searchKeyword = textView.getSelectedTextString();
                if (!TextUtils.isEmpty(searchKeyword)) {
                    String WEB_SEARCH_EXTRA_CONTEXT = "new_search";
                    String WEB_SEARCH_EXTRA_QUERY = "query";
                    String WEB_SEARCH_ACTION = "android.intent.action.WEB_SEARCH";
                    Intent searchIntent = new Intent(WEB_SEARCH_ACTION);
                    searchIntent.putExtra(WEB_SEARCH_EXTRA_CONTEXT, true);
                    searchIntent.putExtra(WEB_SEARCH_EXTRA_QUERY, searchKeyword);
                    searchIntent.putExtra(
                            "com.android.browser.application_id",
                            textView.getContext().getPackageName());
                    // A missing web-search handler is caught, so the tap does nothing instead of
                    // crashing.
                    try {
                        searchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        textView.getContext().startActivity(searchIntent);
                    } catch (ActivityNotFoundException e) {
                        // no activity handles web search
                    }
                }
                textView.actionMode.finish();
                break;
            }
            default:
                // Unknown items return false so the framework can handle them, and the mode stays
                // open.
                return false;
        }

        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        textView.clearTextFocus();
        textView.actionMode = null;
    }


}
