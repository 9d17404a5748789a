// Stand-in for the pen SDK's base class of the objects on a page (here only strokes).
package com.samsung.android.sdk.pen.document;

public class SpenObjectBase {
}
