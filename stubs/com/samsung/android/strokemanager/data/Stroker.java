// Stand-in for the handwriting engine's stroke input; the engine here recognizes nothing, so it carries none.
package com.samsung.android.strokemanager.data;

public class Stroker {
}
