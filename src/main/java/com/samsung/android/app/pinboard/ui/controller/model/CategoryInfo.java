/*
 * Plain mutable holder for one category: its item count, integer id, display name and a list of
 * integer clip ids, with a toString that prints every field.
 */
package com.samsung.android.app.pinboard.ui.controller.model;

import java.util.ArrayList;
import java.util.List;

public class CategoryInfo {
    public int count;
    public int id;
    public String displayName;

    /**
     * Starts as an empty list, so readers can iterate it before anything is added.
     */
    public List<Integer> lastClips = new ArrayList<>();

    @Override
    public String toString() {
        return "Category{" +
                "count=" + count +
                ", id=" + id +
                ", displayName='" + displayName + '\'' +
                ", lastClips=" + lastClips +
                '}';
    }
}
