/*
 * Turns scrapbook UI requests into calls on the ScrapbookModel held in controller. Mode, category,
 * filter, selection, permission and drag calls are forwarded directly. Content operations build a
 * task from the ui.task package, attach a TaskCallback from this package and queue the task with
 * addAction. That listener later reports BUSY and IDLE TaskState values back to the same model,
 * and most of the listeners also call endEdit when the task starts. dropContents first converts
 * ClipData items into SharedData and then queues an add-content task.
 */
package com.samsung.android.app.pinboard.ui.scrapbook;

import android.content.ClipData;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.view.View;

import com.samsung.android.app.pinboard.addcontents.SharedData;
import com.samsung.android.app.pinboard.ui.scrapbook2.ScrapbookModel;
import com.samsung.android.app.pinboard.ui.controller.model.ViewMode;
import com.samsung.android.app.pinboard.ui.task.AddContentTask;
import com.samsung.android.app.pinboard.ui.task.AddToGroupTask;
import com.samsung.android.app.pinboard.ui.task.CopyTask;
import com.samsung.android.app.pinboard.ui.task.DeleteTask;
import com.samsung.android.app.pinboard.ui.task.ExportTask;
import com.samsung.android.app.pinboard.ui.task.MoveTask;
import com.samsung.android.app.pinboard.ui.task.ShareTask;
import com.samsung.android.app.pinboard.util.SemLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ScrapbookActions {

    /**
     * The single model that every forwarding method and every listener writes to. It is assigned
     * only in the constructor, and the listeners read it through owner.controller.
     */
    ScrapbookModel controller;

    public ScrapbookActions(ScrapbookModel controller) {
        this.controller = controller;
    }



    // Category
    public void openCategory(View anchor) {
        // The anchor view is passed on when opening; closeCategory passes null together with
        // false.
        controller.setCategoryOpened(anchor, true);
    }

    public void closeCategory() {
        controller.setCategoryOpened(null, false);
    }

    public void setCategoryId(int categoryId) {
        controller.setCategoryId(categoryId);
    }

    // Template
    public void setTemplateId(int templateId) {
        controller.setTemplateId(templateId);
    }

    public void onCreate() {

    }

    public void onActivityCreated() {

    }

    /**
     * The grid measures its own columns, so the content-area size needs no keeping here.
     */
    public void setDisplaySize(int width, int height) {

    }

    public void closeClipCursor() {
        controller.closeClipCursor();
    }

    public void onStart() {

    }

    public void onStop() {

    }

    public void registerObservers() {
        controller.registerObservers();
    }

    public void unregisterObservers() {
        controller.unregisterObservers();
    }

    // Mode
    public void setEditMode() {
        controller.setMode(ViewMode.EDIT);
    }

    /**
     * Switches back to NORMAL mode. The copy, move, delete, merge, export and share listeners call
     * this from onStart, so starting any of those tasks leaves edit mode.
     */
    public void endEdit() {
        controller.setMode(ViewMode.NORMAL);
    }

    public void setPickerMode() {
        controller.setMode(ViewMode.PICKER);
    }

    public void setShareMode() {
        controller.setMode(ViewMode.SHARE);
    }

    public void setLongClickEditMode() {
        controller.setMode(ViewMode.LONGCLCIK_EDIT);
    }

    // Filter
    public void setContentFilter(String str) {
        controller.setContentFilter(str);
    }

    // Permission
    public void updateStoragePermission(boolean granted) {
        controller.updateStoragePermission(granted);
    }

    public void resetStoragePermission() {
        controller.resetStoragePermission();
    }

    // Range
    public void setRange(int start, int end) {
        controller.setSelectionRange(start, end);
    }

    // Content Task
    public void copyContents(Context context, int category, List<Integer> ids) {
        // Each content task follows the same three steps: build the task, attach a listener
        // together with a new Handler, then queue it with addAction. new Handler() binds to the
        // calling thread's Looper, so these methods must run on a thread that has one, such as the
        // main thread.
        CopyTask task = new CopyTask(context, category, ids);
        task.setCallback(new Handler(), new CopyTaskListener(this));
        controller.addAction(task);
    }

    public void moveContents(Context context, int category, List<Integer> ids) {
        MoveTask task = new MoveTask(context, category, ids);
        task.setCallback(new Handler(), new MoveTaskListener(this));
        controller.addAction(task);
    }

    public void deleteContents(Context context, List<Integer> ids) {
        DeleteTask task = new DeleteTask(context, ids);
        task.setCallback(new Handler(), new DeleteTaskListener(this));
        controller.addAction(task);
    }

    public void mergeContents(Context context, int category, List<Integer> ids) {
        AddToGroupTask task = new AddToGroupTask(context, category, ids);
        task.setCallback(new Handler(), new MergeTaskListener(this));
        controller.addAction(task);
    }

    public void exportContents(Context context, List<Integer> ids, String exportName) {
        ExportTask task = new ExportTask(context, ids, exportName);
        task.setCallback(new Handler(), new ExportTaskListener(this));
        controller.addAction(task);
    }

    public void shareContents(Context context, List<Integer> ids) {
        ShareTask task = new ShareTask(context, ids);
        task.setCallback(new Handler(), new ShareTaskListener(this));
        controller.addAction(task);
    }

    public void addContents(Context context, int category, List<SharedData> datas) {
        // The task receives one Handler in its constructor and another through setCallback.
        // AddContentRetryListener keeps the category so that onComplete can select it when more
        // than one category exists.
        AddContentTask addContentTask = new AddContentTask(context, new Handler(), category, datas);
        addContentTask.setCallback(new Handler(), new AddContentRetryListener(this, category));
        controller.addAction(addContentTask);
    }

    public void dropContents(Context context, int category, ClipData clipData) {
        // Collects every SharedData built from the clip items, text entries included.
        List<SharedData> imageDatas = new ArrayList<>();

        // Each item yields at most one entry, except a directory Uri, which yields one entry per
        // child. Intent items, and items with no text, html, Intent or Uri, add nothing.
        for (int i = 0; i < clipData.getItemCount(); i++) {
            ClipData.Item item = clipData.getItemAt(i);
            SharedData data = null;
            // An item with html text but no plain text falls back to the text of its html.
            if (item.getHtmlText() != null || item.getText() != null) {
                // Plain text wins when both are present. For example, an item with text "a" and
                // html "<b>b</b>" yields a text/plain entry "a".
                String text = item.getText() != null ? item.getText().toString() : Html.fromHtml(item.getHtmlText()).toString();
                SemLogger.debug("ScrapbookController", "Drop data is html: " + text);
                data = new SharedData("text/plain", null, text);
            } else if (item.getIntent() != null) {
                // Intent items are only logged, and data stays null, so nothing is added for them.
                SemLogger.debug("ScrapbookController", "Drop data is Intent, not support yet");
            } else if (item.getUri() != null) {
                Uri uri = item.getUri();
                SemLogger.debug("ScrapbookController", "Drop data is Uri: " + uri);
                try {
                    // getPath() can return null. In that case the File constructor throws, and the
                    // catch falls back to adding the Uri itself.
                    File file = new File(uri.getPath());
                    if (file.isDirectory()) {
                        File[] files = file.listFiles();
                        if (files != null) {
                            for (File f : files) {
                                imageDatas.add(new SharedData("*/*", Uri.fromFile(f), null));
                            }
                        }
                    } else {
                        data = new SharedData("*/*", uri, null);
                    }
                } catch (Exception e) {
                    SemLogger.debug("ScrapbookController", "Fail to get File: " + e);
                    data = new SharedData("*/*", uri, null);
                }
            }

            if (data != null) {
                imageDatas.add(data);
            }
        }

        // Drops onto category -2 are added to category 1
        if (category == -2) {
            category = 1;
        }
        // The task is created and queued even when the list is empty, for example when every item
        // was an Intent.
        AddContentTask addContentTask = new AddContentTask(context, new Handler(), category, imageDatas);
        // Unlike addContents, this listener leaves the selected category unchanged when the task
        // ends.
        addContentTask.setCallback(new Handler(), new AddContentTaskListener(this));
        controller.addAction(addContentTask);
    }

    // Task
    public void clearActions() {
        controller.clearActions();
    }

    // Selection
    public void selectItem(int id) {
        controller.selectItem(id);
    }

    public void deselectItem(int id) {
        controller.deselectItem(id);
    }

    public void selectAll() {
        controller.selectAll();
    }

    public void deselectAll() {
        controller.deselectAll();
    }

    // DnD
    public void startDrag() {
        // Start, move and end pass 0, 1 and 2 to onDrag. Only drag supplies real coordinates; the
        // other two send -1.0F for both.
        controller.onDrag(0, -1.0F, -1.0F);
    }

    public void drag(float x, float y) {
        controller.onDrag(1, x, y);
    }

    public void endDrag() {
        controller.onDrag(2, -1.0F, -1.0F);
    }
}
