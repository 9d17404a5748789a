/*
 * Wraps a smart clip data repository and hides which access path is used. The constructor picks a
 * delegate once, from PinboardUtils.isSamsungDevice(). Each instance method forwards unchanged to
 * that delegate, so null or 0 results on failure come from the delegate. createFromString builds a
 * repository from encoded text on either path and then wraps it through the constructor.
 */
package com.samsung.android.app.pinboard.compat;

import android.os.Parcelable;

import com.samsung.android.app.pinboard.util.PinboardUtils;
import com.samsung.android.app.pinboard.util.SemLogger;
import com.samsung.android.content.smartclip.SemSmartClipDataRepository;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class SmartClipDataRepositoryWrapper {

    SmartClipRepositoryApi delegate;

    public SmartClipDataRepositoryWrapper(Parcelable repository) {
        if (PinboardUtils.isSamsungDevice()) {
            delegate = new SmartClipRepositoryWrapper(this, repository);
        }
        else {
            delegate = new ReflectiveSmartClipDataRepository(this, repository);
        }
    }

    public static SmartClipDataRepositoryWrapper createFromString(String content) {
        SmartClipDataRepositoryWrapper wrapper;

        if (PinboardUtils.isSamsungDevice()) {
            // new String(content) copies the text; a null content throws NullPointerException
            // here, outside any try.
            wrapper = new SmartClipDataRepositoryWrapper(new SemSmartClipDataRepository(new String(content)));
        } else {
            try {
                // The static factory is invoked with a null receiver, and its result is cast to
                // Parcelable before it is wrapped.
                Method m = Class.forName("com.samsung.android.smartclip.SmartClipDataRepositoryImpl")
                        .getDeclaredMethod("createRepositoryFromString", new Class[]{String.class});
                wrapper = new SmartClipDataRepositoryWrapper((Parcelable) m.invoke(null, new Object[]{content}));
            } catch (Exception e) {
                SemLogger.error("SmartClipDataRepositoryImplWrapper", "Fail: " + e);
                // Only this path returns null, so callers get null instead of an exception when
                // the reflective factory fails.
                wrapper = null;
            }
        }

        return wrapper;
    }



    public String encodeToString() {
        return delegate.encodeToString();
    }


    public ArrayList getAllMetaTags() {
        return delegate.getAllMetaTags();
    }

    public int getCapturedImageFileStyle() {
        return delegate.getCapturedImageFileStyle();
    }

    public String getCapturedImageFilePath() {
        return delegate.getCapturedImageFilePath();

    }

    public String getContentType() {
        return delegate.getContentType();

    }

    public void setCapturedImage(String imagePath, int fileStyle) {
        delegate.setCapturedImage(imagePath, fileStyle);

    }

    public ArrayList<Object> getMetaTags( String metaType) {
        return delegate.getMetaTags(metaType);

    }

    public Parcelable getParcelable() {
        return delegate.getParcelable();
    }

}
