/*
 * A single read of a meta tag's extra bytes, backed by two tag implementations.
 */
package com.samsung.android.app.pinboard.compat;

interface MetaTagDataApi {

    byte[] getExtraData();

}
