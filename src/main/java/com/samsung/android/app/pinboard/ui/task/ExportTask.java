/*
 * Collects up to 100 clip ids from the selection, expanding groups, and on the last item writes
 * them into one SCC file named by exportName, then passes the file path to
 * FileUtils.saveToMyFiles. The first item clears the export directory. Success reports the path
 * and whether the limit cut the selection. An IOException gives -103, a JSONException -104, and a
 * missing file -10.
 */
package com.samsung.android.app.pinboard.ui.task;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.app.pinboard.clipmeta.ContentManager;
import com.samsung.android.app.pinboard.export.SccExporter;
import com.samsung.android.app.pinboard.ui.ShareHelper;
import com.samsung.android.app.pinboard.util.FileUtils;

import org.json.JSONException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ExportTask extends Task {
    /**
     * Name given to SccExporter for the exported file.
     */
    String fileName;

    // at most 100 clips are exported
    ArrayList<Long> clipIds = new ArrayList<>();
    /**
     * Set once a clip or group would push clipIds past 100, and never cleared.
     */
    boolean limitReached = false;

    public ExportTask(Context context, List<Integer> selectedClips, String exportName) {
        super(context, selectedClips);
        this.fileName = exportName;
    }

    @Override
    public boolean runsOnMainThread() {
        return false;
    }

    @Override
    public boolean checksStorage() {
        return true;
    }

    @Override
    protected TaskResult runItem(int position, int id) {
        if (isFirstItem(position)) {
            // reset the export directory
            String path = ShareHelper.getHighlightPath(getContext(), 0L);
            path = FileUtils.getParentPath(path);

            FileUtils.deleteRecursively(path);
            FileUtils.ensureDirectory(path);
        }

        // Once the limit is hit, every later item is ignored, even a single clip that would still
        // fit. For example, with 98 collected, a 5-member group sets the flag and a later single
        // clip is skipped.
        if (!limitReached) {
            final ArrayList<Long> innerIds;

            // if it's a group, add all items
            final String parsedName = ContentManager.getGroupId(getContext(), id);
            // A group is added whole or not at all, never split at the limit.
            if (!TextUtils.isEmpty(parsedName)) {
                innerIds = ContentManager.getGroupMemberIds(getContext(), id);
                // A null member list adds nothing and leaves the flag unchanged.
                if (innerIds != null) {
                    if (clipIds.size() + innerIds.size() <= 100) {
                        clipIds.addAll(innerIds);
                    } else {
                        limitReached = true;
                    }
                }
            } else if (clipIds.size() + 1 <= 100) {
                // if it's just a plain id, insert here
                clipIds.add((long) id);
            } else {
                limitReached = true;
            }
        }


        TaskResult taskResult;
        if (isLastItem(position)) {
            // The collected ids are unboxed into the long array SccExporter takes.
            long[] clips = new long[clipIds.size()];
            for (int i = 0; i < clips.length; i++) {
                clips[i] = clipIds.get(i);
            }

            try {
                final File dest = SccExporter.buildSccFile(getContext(), clips, true, false, fileName);

                // A null or nonexistent file counts as a generic failure.
                if (dest != null && dest.exists()) {
                    FileUtils.saveToMyFiles(getContext(), dest.getAbsolutePath());
                    taskResult = new TaskResult(0, false, dest.getAbsolutePath(), limitReached);
                } else {
                    taskResult = new TaskResult(-10, true);
                }
            } catch (IOException e) {
                taskResult = new TaskResult(-103, true);
            } catch (JSONException e) {
                taskResult = new TaskResult(-104, true);
            }
        } else {
            taskResult = new TaskResult();
        }

        return taskResult;
    }
}
