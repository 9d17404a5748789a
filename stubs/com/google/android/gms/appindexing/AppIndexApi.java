// Stand-in for Google Play services App Indexing's AppIndexApi (not served by Maven Central).
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

public interface AppIndexApi {
    void start(GoogleApiClient client, Action action);
}
