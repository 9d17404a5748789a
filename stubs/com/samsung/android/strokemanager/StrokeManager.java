// Stand-in for the handwriting recognition engine: no recognizer is present, so it finds no text.
package com.samsung.android.strokemanager;

import android.content.Context;

import com.samsung.android.strokemanager.data.CandidateData;
import com.samsung.android.strokemanager.data.Stroker;

import java.util.ArrayList;
import java.util.List;

public class StrokeManager {

    public StrokeManager(Context context) {
    }

    public List<CandidateData> startRecognize(Stroker stroker) {
        return new ArrayList<CandidateData>();
    }

    public void close() {
    }
}
