/*
 * Mutable pair of integer x and y offsets, both zero by default.
 */
package com.samsung.android.app.pinboard.ui.airview;

class Offset {
	int offsetX;
	int offsetY;
}
