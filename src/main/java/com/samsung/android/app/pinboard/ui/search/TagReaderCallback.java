/*
 * Interface with no methods; it only types the tagCallback field.
 */
package com.samsung.android.app.pinboard.ui.search;

public interface TagReaderCallback {
}
