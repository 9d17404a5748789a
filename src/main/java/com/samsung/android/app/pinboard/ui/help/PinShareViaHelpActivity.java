/*
 * An activity that only runs the default onCreate, setting no layout and keeping no state.
 */
package com.samsung.android.app.pinboard.ui.help;

import android.app.Activity;
import android.os.Bundle;

public class PinShareViaHelpActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
