// Stand-in for Google Play services App Indexing's Action (not served by Maven Central).
package com.google.android.gms.appindexing;

import android.net.Uri;

public final class Action {
    public static final String TYPE_VIEW = "http://schema.org/ViewAction";

    public final String type;
    public final String name;
    public final Uri appUri;

    private Action(String type, String name, Uri appUri) {
        this.type = type;
        this.name = name;
        this.appUri = appUri;
    }

    public static Action newAction(String type, String name, Uri appUri) {
        return new Action(type, name, appUri);
    }
}
