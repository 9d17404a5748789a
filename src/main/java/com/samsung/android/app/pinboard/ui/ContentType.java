/*
 * Maps each clip type string and numeric code to an enum constant that owns a per-type CellAction
 * for handling clicks. Each constant's init creates its action for a given host view, and
 * actionClick forwards to it, so init must run before actionClick or mCellAction is still null.
 * Because enum constants are single shared instances, a later init replaces the action for every
 * user of that constant.
 */
package com.samsung.android.app.pinboard.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.samsung.android.app.pinboard.template.TemplateAction;
import com.samsung.android.app.pinboard.ui.cellaction.ImageCellAction;
import com.samsung.android.app.pinboard.ui.cellaction.MusicCellAction;
import com.samsung.android.app.pinboard.ui.cellaction.TextCellAction;
import com.samsung.android.app.pinboard.ui.cellaction.VideoCellAction;
import com.samsung.android.app.pinboard.ui.cellaction.WebCellAction;
import com.samsung.android.app.pinboard.ui.cellaction.YoutubeCellAction;

import java.util.ArrayList;
import java.util.HashMap;

public enum ContentType {
    IMAGE(0, "image") {
        @Override
        public void init(Context context, View hostView) {
            mCellAction = new ImageCellAction(context, hostView);
        }
    },
    VIDEO(1, "video") {
        @Override
        public void init(Context context, View hostView) {
            mCellAction = new VideoCellAction(context, hostView);
        }
    },
    TEXT(2, "text") {
        @Override
        public void init(Context context, View hostView) {
            mCellAction = new TextCellAction(context, hostView);
        }
    },
    WEB(3, "web") {
        @Override
        public void init(Context context, View hostView) {
            mCellAction = new WebCellAction(context, hostView);
        }
    },
    YOUTUBE(4, "youtube") {
        @Override
        public void init(Context context, View hostView) {
            mCellAction = new YoutubeCellAction(context, hostView);
        }
    },
    MUSIC(5, "music") {
        @Override
        public void init(Context context, View hostView) {
            mCellAction = new MusicCellAction(context, hostView);
        }
    };

    private final int code;
    private final String type;

    private static final HashMap<String, ContentType> LOOKUP_TYPE = new HashMap<String, ContentType>();
    private static final ArrayList<ContentType> LOOKUP_CODE = new ArrayList<ContentType>();
    /**
     * Public and mutable; set only by init.
     */
    public TemplateAction mCellAction;

    static {
        // LOOKUP_CODE is filled in declaration order, so list index equals code only while codes
        // stay 0 through 5 in that order.
        for (ContentType d : ContentType.values()) {
            LOOKUP_TYPE.put(d.type, d);
            LOOKUP_CODE.add(d);
        }
    }

    ContentType (int code, String type) {
        this.code = (code);
        this.type = (type);
    }

    public abstract void init(Context context, View hostView);

    public int getCode() {
        return code;
    }

    public String getType() {
        return type;
    }

    /**
     * Linear scan over all constants; an unknown or null type returns null.
     */
    public static ContentType getByType(String type) {
        for (ContentType t : values()) {
            if (t.type.equals(type)) {
                return t;
            }
        }
        return null;
    }

    /**
     * Indexes LOOKUP_CODE directly, so a code outside 0 to 5 throws IndexOutOfBoundsException
     * instead of returning null.
     */
    public static ContentType getByCode(int code) {
        return LOOKUP_CODE.get(code);
    }

    public void actionClick(View view, Bundle baggage) {
        mCellAction.bindArguments(view, baggage);
    }
}
