/*
 * On each timeout message, kills the app's own process if the service queue is empty and no worker
 * exists; otherwise it posts another check on the service's timeoutHandler ten seconds later.
 */
package com.samsung.android.app.pinboard.service;

import android.os.Handler;
import android.os.Message;
import android.os.Process;

import com.samsung.android.app.pinboard.util.SemLogger;

class KillHandler extends Handler {
    final ScrapShareService service;

    KillHandler(ScrapShareService service) {
        super();

        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        // Clears any duplicate pending timeouts with the same what first.
        removeMessages(msg.what);

        if (service.isQueueEmpty() && ScrapShareService.worker == null) {
            SemLogger.debug("ScrapShareService", "Kill by handler");
            Process.killProcess(Process.myPid());
        } else {
            service.timeoutHandler.sendEmptyMessageDelayed(0, 10_000);
        }
    }
}
