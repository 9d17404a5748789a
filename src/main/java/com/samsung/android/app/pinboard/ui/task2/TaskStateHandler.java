/*
 * Reacts to task state changes from the ScrapbookModel. attach stores the activity and screen and
 * registers for events; each event then shows any result toasts and updates one shared progress
 * dialog. Toasts come from two checks that can both fire on one event: an error code mapped to a
 * message, and a finish step keyed on the previous task type. attach must run first, since both
 * steps read the activity without a null check.
 */
package com.samsung.android.app.pinboard.ui.task2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.ui.ShareHelper;
import com.samsung.android.app.pinboard.ui.controller.model.OnStateChanged;
import com.samsung.android.app.pinboard.ui.controller.model.TaskState;
import com.samsung.android.app.pinboard.ui.controller.model.TaskStatus;
import com.samsung.android.app.pinboard.ui.controller.model.TaskType;
import com.samsung.android.app.pinboard.ui.scrapbook.ScrapbookActions;
import com.samsung.android.app.pinboard.ui.scrapbook2.ScrapbookModel;
import com.samsung.android.app.pinboard.ui.selection.actionbar.ActionBarAttachable;
import com.samsung.android.app.pinboard.util.SemLogger;

import java.util.ArrayList;

public class TaskStateHandler implements OnStateChanged, ActionBarAttachable {

    Activity activity;
    ScrapbookActions screen;
    /**
     * The one dialog this handler shows. It is replaced when a new task starts and set to null
     * when the status becomes idle.
     */
    ProgressDialog progressDialog;

    /**
     * Keeps the screen for the dialog's cancel button. The model is only registered with, not
     * stored.
     */
    @Override
    public void attach(Activity activity, ScrapbookActions screen, ScrapbookModel model) {
        this.activity = activity;
        this.screen = screen;
        model.addStateListener(this);
    }

    @Override
    public void onStateChanged(TaskState previous, TaskState current) {
        showResultToast(previous, current);
        updateProgressDialog(previous, current);
    }

    private void showResultToast(TaskState previous, TaskState current) {
        // Error codes are checked on every event, not only when a task finishes. Each listed
        // negative code picks a string resource, and any other code is only logged.
        if (current.result.isError()) {
            String toastString = null;
            switch (current.result.code) {
                case -141:
                    toastString = activity.getResources().getString(R.string.toast_loading_error_occurred);
                    break;

                case -140:
                    toastString = activity.getResources().getString(R.string.access_forbidden);
                    break;

                case -133:
                    // The message is formatted with the fixed value 3000, not with anything from
                    // the result.
                    toastString = activity.getResources().getString(R.string.text_meta_data_too_long_toast, 3000);
                    break;

                case -132:
                    // result.data is unboxed to int here, so for this code and for -110 it must be
                    // non-null.
                    toastString = activity.getResources().getString(
                            R.string.content_reach_maximum_merge_count, (int) current.result.data);
                    break;

                case -131:
                case -105:
                case -104:
                    toastString = activity.getResources().getString(R.string.toast_not_supported);
                    break;

                case -130:
                    toastString = activity.getResources().getString(R.string.pop_up_file_not_exist);
                    break;

                case -120:
                    toastString = activity.getResources().getString(R.string.maximum_size_reached);
                    break;

                case -111:
                    toastString = activity.getResources().getString(R.string.content_unable_merge_saved_from_web_browser);
                    break;

                case -110:
                    toastString = activity.getResources().getString(
                            R.string.content_reach_maximum_merge_count, (int) current.result.data);
                    break;

                case -106:
                    toastString = activity.getResources().getString(R.string.device_storage_is_full);
                    break;

                case -103:
                    toastString = activity.getResources().getString(R.string.toast_loading_error_occurred);
                    break;

                case -102:
                    // When result.data is null, the message falls back to 1000 as its count.
                    // Otherwise the data value is used: for example, data 250 formats the message
                    // with 250.
                    int count = current.result.data == null ? 1000 : (int) current.result.data;
                    toastString = activity.getResources().getString(R.string.toast_item_in_category_limit, count);
                    break;

                case -101:
                    toastString = activity.getResources().getString(R.string.toast_loading_error_occurred);
                    break;
                default:
                    SemLogger.debug("StateInfo", "Cannot handle TaskResult: " + current.result);
                    break;
            }

            if (toastString != null) {
                Toast.makeText(activity, toastString, Toast.LENGTH_LONG).show();
            }
        }

        // A task counts as finished when the type goes from some task back to NONE. The previous
        // state is used because the current one now carries NONE. This block also runs after an
        // error toast, so one event can produce two toasts.
        if (isTaskFinished(previous, current)) {

            if (previous.type == TaskType.COPY) {
                // result.data holds the copied count. A count of 1 or less uses the single
                // message, while a count of 4 formats the multiple message with 4. A null count
                // shows nothing.
                if (current.result.data != null) {
                    int copied = (int) current.result.data;
                    String toast = activity.getResources().getString(R.string.content_single_copy_completed);
                    if (copied > 1) {
                        toast = activity.getResources().getString(R.string.content_multiple_copy_completed, copied);
                    }
                    Toast.makeText(activity, toast, Toast.LENGTH_LONG).show();
                }
            }

            if (previous.type == TaskType.MOVE) {
                // result.data is the moved count and result.extra the duplicated count, and both
                // must be present. Only duplicated values 0, 1 and above 1 are matched, so a
                // negative duplicated count leaves the toast null.
                if (current.result.data != null && current.result.extra != null) {
                    int moved = (int) current.result.data;
                    int duplicated = (int) current.result.extra;

                    String toast = null;
                    // Example: moved 3 with duplicated 0 gives the multiple-move message with 3.
                    // Moved 0 with duplicated 0 also takes the else branch and formats it with 0.
                    if (duplicated == 0) {
                        if (moved == 1) {
                            toast = activity.getResources().getString(R.string.content_single_move_completed);
                        } else {
                            toast = activity.getResources().getString(R.string.content_multiple_move_completed, moved);
                        }
                    }
                    if (duplicated == 1) {
                        if (moved == 0) {
                            toast = activity.getResources().getString(R.string.toast_destination_category_same_as_source_category);
                        } else if (moved == 1) {
                            toast = activity.getResources().getString(R.string.toast_item_move_duplicate_item_not_move);
                        } else {
                            toast = activity.getResources()
                                    .getString(R.string.toast_items_move_duplicate_item_not_move, moved);
                        }
                    }
                    // Example: moved 3 with duplicated 2 passes both counts to the last message.
                    // Moved 0 with any duplicates uses the same-category message.
                    if (duplicated > 1) {
                        if (moved == 0) {
                            toast = activity.getResources().getString(R.string.toast_destination_category_same_as_source_category);
                        } else if (moved == 1) {
                            toast = activity.getResources()
                                    .getString(R.string.toast_item_move_duplicate_items_not_move, duplicated);
                        } else {
                            toast = activity.getResources()
                                    .getString(R.string.toast_items_move_duplicate_items_not_move, moved, duplicated);
                        }
                    }
                    if (toast != null) {
                        Toast.makeText(activity, toast, Toast.LENGTH_LONG).show();
                    }
                }
            }

            if (previous.type == TaskType.SHARE) {
                // result.extra is read as a boolean flag. When it is true, the limit toast is
                // formatted with the fixed value 100.
                if (current.result.extra != null && (boolean) current.result.extra) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.toast_share_item_limit,
                            100), Toast.LENGTH_LONG).show();
                }
            }

            // This check is separate from the one above, so the limit toast is shown before the
            // chooser starts. result.data must be an Intent; it is passed to
            // ShareHelper.createChooserIntent, and the returned intent is started.
            if (previous.type == TaskType.SHARE) {
                if (current.result.data != null) {
                    Intent intent = (Intent) current.result.data;
                    try {
                        activity.startActivity(ShareHelper.createChooserIntent(activity, intent, null));
                    } catch (ActivityNotFoundException e) {
                        SemLogger.error("StateInfo", "No application for share: " + e);
                    }
                }
            }

            if (previous.type == TaskType.EXPORT) {
                if (current.result.extra != null && (boolean) current.result.extra) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.toast_share_item_limit,
                            100), Toast.LENGTH_LONG).show();
                }
            }

            if (previous.type == TaskType.EXPORT) {
                if (current.result.data != null) {
                    String exportedPath = (String) current.result.data;
                    Toast.makeText(activity, activity.getResources().getString(R.string.toast_exported_path, exportedPath), Toast.LENGTH_LONG).show();
                }
            }

            if (previous.type == TaskType.MERGE) {
                // Merge messages appear only for result code 0. The size of the list in
                // result.data is one count, and the int in result.extra is the other.
                if (current.result.code == 0) {
                    ArrayList<Object> webBrowserContent = new ArrayList<>();
                    if (current.result.data != null) {
                        webBrowserContent.addAll((ArrayList<?>) current.result.data);
                    }
                    int webBrowserPostitContent = 0;
                    if (current.result.extra != null) {
                        webBrowserPostitContent = (int) current.result.extra;
                    }

                    // Example: a list of 2 with extra 1 uses the first message with 2 and 1. An
                    // empty list with extra 3 uses the second with 3, and a list of 5 with extra 0
                    // uses the third with 5.
                    if (webBrowserContent.size() > 0 && webBrowserPostitContent > 0) {
                        String toast = activity.getResources().getString(
                                R.string.content_merged_and_multiple_not_merged_saved_from_web_browsers, webBrowserContent.size(), webBrowserPostitContent);
                        Toast.makeText(activity, toast, Toast.LENGTH_SHORT).show();
                    } else  if (webBrowserPostitContent > 0) {
                        String toast = activity.getResources().getString(
                                R.string.content_merged_and_not_merged_saved_from_web_browser, webBrowserPostitContent);
                        Toast.makeText(activity, toast, Toast.LENGTH_SHORT).show();
                    } else if (webBrowserContent.size() > 0) {
                        String toast = activity.getResources().getString(
                                R.string.content_multiple_merge_n_saved_completed, webBrowserContent.size());
                        Toast.makeText(activity, toast, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Runs three steps in this order: build a dialog when a task starts, drop it on idle, then
     * apply progress and show whatever dialog remains.
     */
    private void updateProgressDialog(TaskState previous, TaskState current) {
        if (isTaskStarting(previous, current)) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = new ProgressDialog(activity);
            // Defaults are no title, the please-wait message, a spinner and a cancel button. The
            // branches below change only what differs for each task type.
            String title = null;
            String message = activity.getResources().getString(R.string.please_wait);

            int style = ProgressDialog.STYLE_SPINNER;
            boolean cancelable = true;
            if (current.type == TaskType.COPY) {
                title = activity.getResources().getString(R.string.menu_copy_to);
                message = activity.getResources().getString(R.string.dialog_processing);
                style = ProgressDialog.STYLE_HORIZONTAL;
            } else if (current.type == TaskType.MOVE) {
                title = activity.getResources().getString(R.string.menu_move_to);
                message = activity.getResources().getString(R.string.dialog_processing);
                style = ProgressDialog.STYLE_HORIZONTAL;
            } else if (current.type == TaskType.DELETE) {
                cancelable = false;
            } else if (current.type == TaskType.EXPORT) {
                cancelable = false;
            } else if (current.type == TaskType.MERGE) {
                cancelable = false;
            } else if (current.type == TaskType.SHARE) {
                cancelable = false;
            } else if (current.type == TaskType.ADD_CONTENT) {
                // arg2 is unboxed here, so it must be set for ADD_CONTENT. Example: arg2 of 3
                // switches to a horizontal bar with the please-wait text as title and no message,
                // while arg2 of 1 keeps the spinner defaults.
                int progressMax = (int) current.arg2;
                if (progressMax > 1) {
                    style = ProgressDialog.STYLE_HORIZONTAL;
                    title = activity.getResources().getString(R.string.please_wait);
                    message = null;
                }
            } else {
                style = ProgressDialog.STYLE_HORIZONTAL;
            }

            progressDialog.setTitle(title);
            progressDialog.setMessage(message);

            progressDialog.setProgressStyle(style);

            // Only horizontal bars get a maximum, taken from arg2, and start at 0.
            if (style == ProgressDialog.STYLE_HORIZONTAL) {
                progressDialog.setProgressStyle(style);
                progressDialog.setMax((int) current.arg2);
                progressDialog.setProgress(0);
            }
            // The dialog cannot be cancelled with the back key. For types that keep the cancel
            // button, cancelling happens only through that button, whose listener calls the
            // screen's clearActions.
            progressDialog.setCancelable(false);
            if (cancelable) {
                progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.menu_cancel),
                        new CancelClickListener(this));
            }
        }

        // An idle status clears the dialog before the steps below, so they skip it and a finished
        // task's dialog is not shown again.
        if (current.status == TaskStatus.IDLE) {
            if (progressDialog != null && progressDialog.isShowing()) {
                // dismiss can throw IllegalArgumentException when the dialog's window is no longer
                // attached. The exception is ignored so that the reference is still cleared.
                try {
                    progressDialog.dismiss();
                } catch (IllegalArgumentException ignored) {
                }
            }
            progressDialog = null;
        }

        // arg1 carries the current progress and is applied on every event that leaves a dialog in
        // place, including the start event right after setProgress(0).
        if (progressDialog != null && current.arg1 != null) {
            progressDialog.setProgress((int) current.arg1);
        }

        // Showing is skipped once the activity is destroyed. Otherwise a dialog that is not yet
        // showing is shown on this event or any later one.
        if (!activity.isDestroyed() && progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Start is keyed on status while finish is keyed on type, so the dialog and the finish toasts
     * follow different fields of the state.
     */
    private boolean isTaskStarting(TaskState previous, TaskState current) {
        return previous.status == TaskStatus.IDLE && current.status == TaskStatus.BUSY;
    }

    private boolean isTaskFinished(TaskState previous, TaskState current) {
        return previous.type != TaskType.NONE && current.type == TaskType.NONE;
    }
}
