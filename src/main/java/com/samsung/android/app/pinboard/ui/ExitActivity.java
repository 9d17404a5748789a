/*
 * Finishes as soon as it is created, so launching it shows no screen.
 */
package com.samsung.android.app.pinboard.ui;

import android.app.Activity;
import android.os.Bundle;

public class ExitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
    
}
