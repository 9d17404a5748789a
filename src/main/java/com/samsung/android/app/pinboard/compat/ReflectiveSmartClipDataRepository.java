/*
 * Reads and updates a smart clip data repository by reflection on an implementation class resolved
 * by name. The constructor keeps the repository object. Each getter invokes a declared method of
 * that class on it and, after logging, returns null, or 0 for the file style, when anything fails.
 * getParcelable is the one call that skips reflection and hands back the stored object.
 */
package com.samsung.android.app.pinboard.compat;

import android.os.Parcelable;

import com.samsung.android.app.pinboard.util.SemLogger;

import java.lang.reflect.Method;
import java.util.ArrayList;

class ReflectiveSmartClipDataRepository implements SmartClipRepositoryApi {
    final SmartClipDataRepositoryWrapper owner;
    Class repositoryClass;
    Object repository;

    public ReflectiveSmartClipDataRepository( SmartClipDataRepositoryWrapper wrapper, Parcelable repository) {
        owner = wrapper;
        try {
            // If this lookup throws, the repository field is left null as well. getParcelable then
            // returns null, and every other call fails and logs.
            repositoryClass = Class.forName("com.samsung.android.smartclip.SmartClipDataRepositoryImpl");
            this.repository = repository;
        } catch (Exception e) {
            SemLogger.error("SmartClipDataRepositoryImplWrapper", "Fail: " + e);
        }
    }

    @Override
    public String encodeToString() {
        String returnStr = null;
        try {
            // The platform method is named encodeRepositoryToString; its result is returned as is.
            Method m = repositoryClass.getDeclaredMethod("encodeRepositoryToString", new Class[]{});
            returnStr = (String) m.invoke(repository, new Object[]{});
        } catch (Exception e) {
            SemLogger.error("SmartClipDataRepositoryImplWrapper", "Fail: " + e);
        }
        return returnStr;
    }

    @Override
    public ArrayList getAllMetaTags() {
        ArrayList metaTags = null;
        try {
            // Maps to the singular getAllMetaTag; the list and its elements are returned
            // unwrapped.
            metaTags = (ArrayList) repositoryClass.getDeclaredMethod("getAllMetaTag", new Class[]{}).invoke(repository, new Object[]{});
        } catch (Exception e) {
            SemLogger.error("SmartClipDataRepositoryImplWrapper", "Fail: " + e);
        }
        return metaTags;
    }

    @Override
    public int getCapturedImageFileStyle() {
        // 0 is the value returned for the file style when the call fails.
        int fileStyle = 0;
        try {
            fileStyle = (Integer) repositoryClass.getDeclaredMethod("getCapturedImageFileStyle", new Class[]{}).invoke(repository, new Object[]{});
        } catch (Exception e) {
            SemLogger.error("SmartClipDataRepositoryImplWrapper", "Fail: " + e);
        }
        return fileStyle;
    }

    @Override
    public String getCapturedImageFilePath() {
        String filepath = null;
        try {
            filepath = (String) repositoryClass.getDeclaredMethod("getCapturedImageFilePath", new Class[]{}).invoke(repository, new Object[]{});
        } catch (Exception e) {
            SemLogger.error("SmartClipDataRepositoryImplWrapper", "Fail: " + e);
        }
        return filepath;
    }

    @Override
    public String getContentType() {
        String contentType = null;
        try {
            contentType = (String) repositoryClass.getDeclaredMethod("getContentType", new Class[]{}).invoke(repository, new Object[]{});
        } catch (Exception e) {
            SemLogger.error("SmartClipDataRepositoryImplWrapper", "Fail: " + e);
        }
        return contentType;
    }

    @Override
    public void setCapturedImage(String path, int fileStyle) {
        try {
            // The style is passed as a primitive int, matched by Integer.TYPE in the lookup; the
            // path is passed on unchanged.
            repositoryClass.getDeclaredMethod("setCapturedImage", new Class[]{String.class, Integer.TYPE}).invoke(repository, new Object[]{path, Integer.valueOf(fileStyle)});
        } catch (Exception e) {
            SemLogger.error("SmartClipDataRepositoryImplWrapper", "Fail: " + e);
        }
    }
    @Override
    public Parcelable getParcelable() { return (Parcelable) repository; }

    @Override
    public ArrayList<Object> getMetaTags(String metaType) {
        ArrayList<Object> metaTags = null;
        try {
            // If the result is not an ArrayList, the cast throws ClassCastException, which the
            // catch logs, and null is returned.
            metaTags = (ArrayList<Object>) repositoryClass.getDeclaredMethod("getMetaTag", new Class[]{String.class}).invoke(repository, new Object[]{metaType});
        } catch (Exception e) {
            SemLogger.error("SmartClipDataRepositoryImplWrapper", "Fail: " + e);
        }
        return metaTags;
    }
}
