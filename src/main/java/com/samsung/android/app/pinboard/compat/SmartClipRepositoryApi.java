/*
 * Repository operations that SmartClipRepositoryWrapper implements over the Sem repository. They
 * cover meta tags, the captured image, the content type and the repository's Parcelable form.
 */
package com.samsung.android.app.pinboard.compat;

import android.os.Parcelable;

import java.util.ArrayList;

interface SmartClipRepositoryApi
{

    public abstract String encodeToString();

    public abstract ArrayList getAllMetaTags();

    public abstract int getCapturedImageFileStyle();

    public abstract String getCapturedImageFilePath();

    public abstract String getContentType();

    public abstract void setCapturedImage(String path, int fileStyle);

    public abstract Parcelable getParcelable();

    public abstract ArrayList<Object> getMetaTags(String tagType);

}
