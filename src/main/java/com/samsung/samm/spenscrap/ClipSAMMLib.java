/*
 * Reads and writes clip data in SAMM files through an a_2 instance. The static isSAMMClipImage
 * inspects a file's information without opening it, while the instance API opens one file at a
 * time with openClipSAMMLibrary, lets callers put or get application info and typed key-value
 * extras, saves with saveClipSAMMFile and ends with closeClipSAMMLibrary. createSAMMLibrary
 * chooses between loading an existing SAMM file, sized from its own canvas width and height, and
 * starting a new 100 by 100 one stamped with the application id and version. Every instance method
 * checks that library is set and otherwise logs and returns false, null or the supplied default.
 */
package com.samsung.samm.spenscrap;

import android.content.Context;
import android.util.Log;

import com.samsung.samm.a.a;
import com.samsung.samm.a.b;
import com.samsung.samm.a.c;
import com.samsung.samm.b.a_2;

/**
 * Control SAMM(Live Picture) file for clip data
 */
public class ClipSAMMLib {
    /**
     * Context key meaning Application type
     */
    public static final String KEY_APPINFO_TYPE = "AppInfoType";
    public static final String KEY_APPINFO_PACKAGE_NAME = "AppInfoPackageName";
    public static final String KEY_APPINFO_CLASS_NAME = "AppInfoClassName";
    /**
     * Compared ignoring case with fileInfo.n to recognize clip files, and passed together with the
     * version numbers when a new file is started.
     */
    protected static final String APPLICATION_ID_NAME = "Scrap";
    protected static final String APPLICATION_ID_VERSION_PATCHNAME = "Debug";
    /**
     * Static, so setAppVersion affects every later new file in the process; these are read only
     * when createSAMMLibrary starts a new file, never when it loads one.
     */
    protected static int mAppVersionMajor = 1;
    protected static int mAppVersionMinor = 0;
    /**
     * Canvas width and height used for new files here and for the decode helpers in
     * ClipSAMMLibStatic.
     */
    protected static final int DEFAULT_CANCAS_SIZE = 100;
    /**
     * Null until openClipSAMMLibrary succeeds; every instance method checks it before going
     * further.
     */
    private a_2 library = null;
    /**
     * Default target for saveClipSAMMFile when it gets no path; set only by a successful open and
     * cleared only by a successful close.
     */
    private String openedPath = null;

    /**
     * Check that this file stores ClipApp data
     * 
     * @param context Context
     * @param path Absolute path of file
     * @return True if this file stores ClipApp data
     */
    public static boolean isSAMMClipImage(Context context, String path) {
        boolean bResult = false;
        // The information is read with the app-version option set, and all three checks must pass:
        // fileInfo.a true, fileInfo.n equal to APPLICATION_ID_NAME ignoring case (so SCRAP also
        // matches), and fileInfo.E true. A null result, a false fileInfo.a or any later mismatch
        // gives false.
        b fileInfo = getSAMMFileInfoForAppVersion(context, path);

        if (fileInfo == null) {
            Log.e("ClipSAMMLib", "Fail to extract SAMM file information");
        } else if (fileInfo.a) {
            if ((fileInfo.n != null)
                    && (APPLICATION_ID_NAME.compareToIgnoreCase(fileInfo.n) == 0))
            {
                if (fileInfo.E) {
                    bResult = true;
                } else {
                    Log.e("ClipSAMMLib", "This is SAMM Clip file, but it does not contain ClipAppInfo.");
                }
            } else {
                Log.e("ClipSAMMLib", "This is SAMM file, but not SAMM Clip.");
            }
        }
        return bResult;
    }

    /**
     * Set version using AP.
     * 
     * @param major Major version
     * @param minor Minor version
     */
    public static void setAppVersion(int major, int minor) {
        // Takes effect only for files started after the call; for example, setAppVersion(2, 3)
        // followed by opening a non-SAMM path passes Scrap, 2, 3 and Debug to a_2.a.
        mAppVersionMajor = major;
        mAppVersionMinor = minor;
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////
    // Inner API
    protected static a_2 createSAMMLibrary(Context context, String path) {
        a_2 iRet = null;
        boolean bResult = true;
        // A null path skips the a_2.a check and goes straight to the new-file branch; otherwise
        // that check decides the branch.
        if (path != null) {
            bResult = a_2.a(path); // check a SAMM file
        } else {
            bResult = false;
        }

        a_2 library = null;
        if (bResult == true) // object with stored data
        {
            // The file's own canvas size is read first so the instance is built with matching
            // dimensions before the data is loaded into it.
            b fileInfo = getSAMMFileInfo(context, path);
            if (fileInfo == null) {
                Log.e("ClipSAMMLib", "Fail to extract SAMM file information");
                return iRet;
            }
            int canvasWidth = fileInfo.f;
            int canvasHeight = fileInfo.g;

            library = new a_2(context, canvasWidth, canvasHeight, false, false, null);
            bResult = library.a(path, null, false);
            // A failed load returns null rather than falling back to a new file.
            if (bResult == false) {
                Log.e("ClipSAMMLib", "Fail to load SAMM data");
                return iRet;
            }
        } else // a new object
        {
            // The application id and version are passed before the new instance is built, so they
            // come from the statics as they stand at this moment.
            a_2.a(APPLICATION_ID_NAME, mAppVersionMajor,
                    mAppVersionMinor, APPLICATION_ID_VERSION_PATCHNAME);
            library = new a_2(context, DEFAULT_CANCAS_SIZE, DEFAULT_CANCAS_SIZE, false, false, null);
        }
        iRet = library;

        return iRet;
    }

    protected static b getSAMMFileInfo(Context context, String path) {
        // Callers in this code read only fields f and g of the result, as canvas width and height.
        c fileReadOption = new c();
        fileReadOption.b = false;
        fileReadOption.a = false;
        fileReadOption.g = true;
        fileReadOption.c = false;
        fileReadOption.h = true;
        fileReadOption.i = false;
        fileReadOption.j = false;
        fileReadOption.k = false;
        fileReadOption.l = false;
        fileReadOption.m = false;
        fileReadOption.n = false;
        fileReadOption.o = false;
        fileReadOption.p = false;
        fileReadOption.q = false;

        return a_2.a(context, path, fileReadOption);
    }

    protected static b getSAMMFileInfoForAppVersion(Context context, String path) {
        // Differs from getSAMMFileInfo in its options: g and h are false here while j is true, and
        // r is set true here but left at its default there; isSAMMClipImage reads fields a, n and
        // E of the result.
        c fileReadOption = new c();
        fileReadOption.b = false;
        fileReadOption.a = false;
        fileReadOption.g = false;
        fileReadOption.c = false;
        fileReadOption.h = false;
        fileReadOption.i = false;
        fileReadOption.j = true;
        fileReadOption.k = false;
        fileReadOption.l = false;
        fileReadOption.m = false;
        fileReadOption.n = false;
        fileReadOption.o = false;
        fileReadOption.p = false;
        fileReadOption.q = false;
        fileReadOption.r = true;

        return a_2.a(context, path, fileReadOption);
    }

    /**
     * Open SAMM file for clip data
     * 
     * @param context Context
     * @param path Absolute path of SAMM file
     * @return Result value. If SAMM file is successfully loaded, it returns true.
     */
    public boolean openClipSAMMLibrary(Context context, String path) {
        // Its result is not checked: when nothing is open it only logs and returns false, and when
        // a file is open a successful close clears openedPath before the new one is set.
        closeClipSAMMLibrary(); // close opened library first

        // A null or non-SAMM path still yields a new empty 100 by 100 instance, so the open
        // succeeds and openedPath holds that path; only a failed load of a real SAMM file gives
        // null here.
        library = createSAMMLibrary(context, path);
        if (library == null) {
            Log.e("ClipSAMMLib", "Fail to create SAMM Library");
            return false;
        }
        openedPath = path;
        return true;
    }

    /**
     * Save opened file for clip data
     * 
     * @param path Absolute path of file which will be saved
     * @return Result value. If SAMM file is successfully saved, it returns true.
     */
    public boolean saveClipSAMMFile(String path) {
        boolean bResult = false;
        if (library == null) {
            Log.e("ClipSAMMLib", "Clip SAMM library is not opened");
        } else {
            // An explicit path wins; for example, after opening path P, saveClipSAMMFile(null)
            // goes to P, while with neither path set nothing is attempted and false is returned.
            String savePath = path != null ? path : openedPath;
            if (savePath == null) {
                Log.e("ClipSAMMLib", "File name is not specified.");
            } else {
                bResult = library.b(savePath);
                if (!bResult) {
                    Log.e("ClipSAMMLib", "Fail to save as Clip SAMM file : " + savePath);
                }
            }
        }
        return bResult;
    }

    /**
     * Close opened file and library for SAMM file
     * 
     * @return Result value. If SAMM library is successfully closed, it returns true.
     */
    public boolean closeClipSAMMLibrary() {
        boolean bResult = false;
        if (library == null) {
            Log.e("ClipSAMMLib", "Clip SAMM library is not opened");
        } else {
            bResult = library.a();
            if (!bResult) {
                Log.e("ClipSAMMLib", "Fail to close Clip SAMM library");
            } else {
                // openedPath is cleared only on success, so a failed close leaves the old save
                // target in place.
                openedPath = null;
                library = null;
            }
        }
        return bResult;
    }

    /**
     * Insert application information to SAMM file
     * 
     * @param clipAppInfo information of the app being scrapped
     * @return Result value. If SAMM library insert information, it returns true.
     */
    public boolean putApplicationInfo(ClipAppInfo clipAppInfo) {
        boolean bResult = false;
        if (library == null) {
            Log.e("ClipSAMMLib", "Clip SAMM library is not opened");
        } else {
            // True is reported as soon as an instance is open; the outcome of
            // library.a(clipAppInfo) never reaches the caller.
            bResult = true;
            library.a(clipAppInfo);
        }
        return bResult;
    }

    /**
     * Extract application information from SAMM file
     * 
     * @return ClipAppInfo information of the app being scrapped
     */
    public ClipAppInfo getApplicationInfo() {
        ClipAppInfo clipAppInfo = null;
        if (library == null) {
            Log.e("ClipSAMMLib", "Clip SAMM library is not opened");
        } else {
            // The six fields are copied one by one into a fresh ClipAppInfo; the result stays null
            // when library.d() returns null.
            a appInfo = library.d();
            if (appInfo != null) {
                clipAppInfo = new ClipAppInfo();
                clipAppInfo.setAppType(appInfo.getAppType());
                clipAppInfo.setAppURL(appInfo.getAppURL());
                clipAppInfo.setAppSrcPath(appInfo.getAppSrcPath());
                clipAppInfo.setAppTime(appInfo.getAppTime());
                clipAppInfo.setAppPackageName(appInfo.getAppPackageName());
                clipAppInfo.setAppClassName(appInfo.getAppClassName());
            }
        }
        return clipAppInfo;
    }

    /**
     * Insert an integer value into the mapping of this SAMM
     * 
     * @param key the key name for this value
     * @param value an int value
     * @return Result value. If SAMM file adds an integer value, it returns true.
     */
    public boolean putIntegerExtra(String key, int value) {
        if (!isKeyValid(key))
            return false;
        // The put methods share one pattern: isKeyValid first, then the library.a overload
        // matching the value type, whose result is returned as it is.
        return library.a(key, value);
    }

    /**
     * Retrieve extended data from the SAMM
     * 
     * @param key the key name for this value
     * @param defaultValue the value to be returned if no value of the desired type is stored with
     *            the given name.
     * @return the value of an item that previously added with putIntegerExtra, or the default value
     *         if none was found.
     */
    public int getIntegerExtra(String key, int defaultValue) {
        if (!isKeyValid(key))
            return defaultValue;
        // An invalid key or unopened library returns defaultValue without reaching library.b, so
        // by the result alone callers cannot tell that case from a key that was never set.
        return library.b(key, defaultValue);
    }

    /**
     * Insert a string value into the mapping of this SAMM
     * 
     * @param key the key name for this value
     * @param value a String value
     * @return Result value. If SAMM file adds a String value, it returns true.
     */
    public boolean putStringExtra(String key, String value) {
        if (!isKeyValid(key))
            return false;
        return library.a(key, value);
    }

    /**
     * Retrieve extended data from the SAMM
     * 
     * @param key the key name for this value
     * @param defaultValue the value to be returned if no value of the desired type is stored with
     *            the given name.
     * @return the value of an item that previously added with putStringExtra, or the default value
     *         if none was found.
     */
    public String getStringExtra(String key, String defaultValue) {
        if (!isKeyValid(key))
            return defaultValue;
        return library.b(key, defaultValue);
    }

    /**
     * Insert an array of int value into the mapping of this SAMM
     * 
     * @param key the key name for this value
     * @param value an array of int value
     * @return Result value. If SAMM file adds an array of int value, it returns true.
     */
    public boolean putIntegerArrayExtra(String key, int[] value) {
        if (!isKeyValid(key))
            return false;
        return library.a(key, value);
    }

    /**
     * Retrieve integer array data from the SAMM
     * 
     * @param key the key name for this value
     * @param defaultValue the value to be returned if no value of the desired type is stored with
     *            the given name.
     * @return the value of an item that previously added with putIntegerArrayExtra, or the default
     *         value if none was found.
     */
    public int[] getIntegerArrayExtra(String key, int[] defaultValue) {
        if (!isKeyValid(key))
            return defaultValue;
        // Same fallback as the scalar getters: defaultValue, which may be null, comes back
        // unchanged when the key is rejected.
        return library.b(key, defaultValue);
    }

    /**
     * Insert an array of string value into the mapping of this SAMM
     * 
     * @param key the key name for this value
     * @param value an array of string value
     * @return Result value. If SAMM file adds an array of string value, it returns true.
     */
    public boolean putStringArrayExtra(String key, String[] value) {
        if (!isKeyValid(key))
            return false;
        return library.a(key, value);
    }

    /**
     * Retrieve string array data from the SAMM
     * 
     * @param key the key name for this value
     * @param defaultValue the value to be returned if no value of the desired type is stored with
     *            the given name.
     * @return the value of an item that previously added with putStringArrayExtra, or the default
     *         value if none was found.
     */
    public String[] getStringArrayExtra(String key, String[] defaultValue) {
        if (!isKeyValid(key))
            return defaultValue;
        return library.b(key, defaultValue);
    }

    /**
     * Insert an array of byte value into the mapping of this SAMM
     * 
     * @param key the key name for this value
     * @param value an array of byte value
     * @return Result value. If SAMM file adds an array of byte value, it returns true.
     */
    public boolean putByteArrayExtra(String key, byte[] value) {
        if (!isKeyValid(key))
            return false;
        return library.a(key, value);
    }

    /**
     * Retrieve byte array data from the SAMM
     * 
     * @param key the key name for this value
     * @param defaultValue the value to be returned if no value of the desired type is stored with
     *            the given name.
     * @return the value of an item that previously added with putByteArrayExtra, or the default
     *         value if none was found.
     */
    public byte[] getByteArrayExtra(String key, byte[] defaultValue) {
        if (!isKeyValid(key))
            return defaultValue;
        return library.b(key, defaultValue);
    }

    private boolean isKeyValid(String key) {
        // Rejects any key while no library is open, and a null or empty key otherwise; each case
        // logs its own message.
        boolean bResult = false;
        if (library == null) {
            Log.e("ClipSAMMLib", "Clip SAMM library is not opened");
        } else if ((key == null) || key.isEmpty()) {
            Log.e("ClipSAMMLib", "Key must be specified");
        } else {
            bResult = true;
        }
        return bResult;
    }
}
