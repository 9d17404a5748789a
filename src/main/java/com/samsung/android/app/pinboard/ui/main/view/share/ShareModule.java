package com.samsung.android.app.pinboard.ui.main.view.share;

import com.samsung.android.app.pinboard.ui.task2.TaskStateHandler;

/**
 * The task part of the main screen: progress, result toasts and the share chooser of the queued
 * copy, move, merge, delete, share and export tasks.
 */
public class ShareModule extends TaskStateHandler {
}
