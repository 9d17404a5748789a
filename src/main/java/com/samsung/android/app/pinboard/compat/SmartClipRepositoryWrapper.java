/*
 * Implements the repository operations with direct calls on a SemSmartClipDataRepository received
 * as a Parcelable. Most methods pass straight through to the repository. getMetaTags is the
 * exception: it converts the typed tag array into a list.
 */
package com.samsung.android.app.pinboard.compat;

import android.os.Parcelable;

import com.samsung.android.content.smartclip.SemSmartClipDataRepository;
import com.samsung.android.content.smartclip.SemSmartClipMetaTag;
import com.samsung.android.content.smartclip.SemSmartClipMetaTagArray;

import java.util.ArrayList;
import java.util.Iterator;

class SmartClipRepositoryWrapper implements SmartClipRepositoryApi
{

    final SmartClipDataRepositoryWrapper owner;
    SemSmartClipDataRepository repository;

    public SmartClipRepositoryWrapper(SmartClipDataRepositoryWrapper owner, Parcelable parcelable)
    {
        this.owner = owner;
        // Throws ClassCastException if the Parcelable is some other type.
        repository = (SemSmartClipDataRepository)parcelable;
    }

    public String encodeToString()
    {
        return repository.encodeRepositoryToString();
    }

    public ArrayList getAllMetaTags()
    {
        return repository.getAllMetaTags();
    }

    public int getCapturedImageFileStyle()
    {
        return repository.getCapturedImageFileStyle();
    }

    public String getCapturedImageFilePath()
    {
        return repository.getCapturedImageFilePath();
    }

    public String getContentType()
    {
        return repository.getContentType();
    }

    public void setCapturedImage(String path, int fileStyle)
    {
        repository.setCapturedImage(path, fileStyle);
    }

    public Parcelable getParcelable()
    {
        // Returns the same object given to the constructor, still typed as the platform repository
        // class.
        return repository;
    }

    @Override
    public ArrayList<Object> getMetaTags(String tagType)
    {
        SemSmartClipMetaTagArray tagArray = repository.getMetaTag(tagType);
        // A new ArrayList is filled from tagArray in iteration order. Each element must be a
        // SemSmartClipMetaTag, or the cast throws.
        ArrayList<Object> result = new ArrayList<Object>();
        Iterator iterator = tagArray.iterator();
        while(iterator.hasNext()) {
            SemSmartClipMetaTag tag = (SemSmartClipMetaTag)iterator.next();
            result.add(tag);
        }
        return result;
    }
}
