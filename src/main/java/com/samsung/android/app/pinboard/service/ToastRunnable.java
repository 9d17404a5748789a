/*
 * Posts a ten-second delayed message to the service's timeoutHandler, then shows the message as a
 * long toast on the service's base context.
 */
package com.samsung.android.app.pinboard.service;

import android.widget.Toast;

class ToastRunnable implements Runnable {
    final ScrapShareService service;
    final String message;

    ToastRunnable(ScrapShareService service, String message) {
        super();

        this.service = service;
        this.message = message;
    }

    @Override
    public void run() {
        service.timeoutHandler.sendEmptyMessageDelayed(0, 10_000);
        Toast.makeText(service.getBaseContext(), message, Toast.LENGTH_LONG).show();
    }
}
