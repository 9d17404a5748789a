package com.samsung.android.app.pinboard.ui.controller.model;

/**
 * Marker interface without methods.
 */
public interface SelectionMarker {
}
