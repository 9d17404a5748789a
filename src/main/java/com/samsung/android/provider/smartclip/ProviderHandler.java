package com.samsung.android.provider.smartclip;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs the provider's delayed sync-change marking for the URI a message carries.
 */
class ProviderHandler extends Handler {
    private final SmartClipProvider provider;

    ProviderHandler(SmartClipProvider provider) {
        super(Looper.getMainLooper());
        this.provider = provider;
    }

    @Override
    public void handleMessage(Message msg) {
        provider.notifySyncChange((Uri) msg.obj);
    }
}
