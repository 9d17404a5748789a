package com.samsung.android.app.pinboard.ui.highlight;

public interface HighlightToolbarListener {
    void onEraserToggled(boolean isCurrentlySelected);

    void onPenToggled(boolean isCurrentlySelected);

    void onPopupDismissed();

    void onColorChanged(int color);
}
