/*
 * Handler that turns a message into a wait-dialog task. arg1 carries the clip id, and obj carries
 * an optional image info whose image and spd paths go into the argument bundle. The delete and
 * hide callbacks both wrap this handler.
 */
package com.samsung.android.app.pinboard.ui.detailview.clipcard;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.samsung.android.app.pinboard.ui.waitdialog.WaitDialogTask;

class PreviewHandler extends Handler {
    final ClipCardView card;

    PreviewHandler(ClipCardView clipCard) {
        card = clipCard;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        int clipId = msg.arg1;
        ClipCardImageInfo item = (ClipCardImageInfo) msg.obj;
        String spd = null;
        String image = null;
        // A null obj still starts the task, with both paths stored as null.
        if (item != null) {
            image = item.imagePath;
            spd = item.spdPath;
        }

        Bundle args = new Bundle();

        args.putInt("clip_id", clipId);
        args.putString("imagePath", image);
        args.putString("spdPath", spd);
        new WaitDialogTask(card.context, args, new ClipCardDeleteCallback(this), null, new ClipCardHideCallback(this)).start();
    }
}
