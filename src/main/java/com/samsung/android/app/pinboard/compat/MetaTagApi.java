/*
 * Declares the two string reads shared by the direct and reflective meta tag adapters.
 */
package com.samsung.android.app.pinboard.compat;

interface MetaTagApi {

    String getValue();
    String getType();

}
