// Stand-in for the handwriting engine's stroke input: the points of each stroke.
package com.samsung.android.strokemanager.data;

import java.util.ArrayList;
import java.util.List;

public class Stroker {
    public final List<float[][]> strokes = new ArrayList<float[][]>();
}
