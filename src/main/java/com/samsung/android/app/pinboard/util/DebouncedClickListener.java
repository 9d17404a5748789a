package com.samsung.android.app.pinboard.util;

import android.os.SystemClock;
import android.view.View;

/**
 * Calls onDebouncedClick only when more than 1000 ms of uptime have passed since the previous
 * click; suppressed clicks still reset the timer.
 */
public abstract class DebouncedClickListener implements View.OnClickListener {

    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currTime = SystemClock.uptimeMillis();
        long timeDiff = currTime - lastClickTime;
        lastClickTime = currTime;

        if (timeDiff > 1000) {
            onDebouncedClick(v);
        }
    }

    public abstract void onDebouncedClick(View v);
}
