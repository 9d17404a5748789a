// Stand-in for the handwriting engine's result: candidate words for one written item and its bounds.
package com.samsung.android.strokemanager.data;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class CandidateData {
    private final List<String> candidates = new ArrayList<String>();
    private final RectF rect = new RectF();

    public List<String> getCandidateList() {
        return candidates;
    }

    public String getRectFString() {
        return rect.left + "," + rect.top + "," + rect.right + "," + rect.bottom;
    }
}
