/*
 * One-call helpers that work on a SAMM file by path without keeping a ClipSAMMLib instance open.
 * The encode helpers and encodeURL get an instance from createSAMMLibrary, apply one change, call
 * library.b(path) and then library.a(), which also runs when the save fails. The
 * decode helpers build a 100 by 100 instance, load the file, read one value and call library.a()
 * before handing it back. clearURL sizes its instance from the file's information, and hasURL
 * reads only file information with option m set. Failures are logged under the tag ClipSAMMLibExt
 * and surface as false, null or a caller-chosen fallback.
 */
package com.samsung.samm.spenscrap;

import android.content.Context;
import android.util.Log;

import com.samsung.samm.a.a;
import com.samsung.samm.a.b;
import com.samsung.samm.a.c;
import com.samsung.samm.b.a_2;

/**
 * Static methods that do not need to open the library.
 * Whenever static methods are called, library is opened and closed
 */
public class ClipSAMMLibStatic extends ClipSAMMLib {
    /**
     * Context key for the source file path of the scrapped image
     */
    public static final String KEY_APPINFO_SRCFILE_PATH = "AppInfoSrcFilePath";
    /**
     * Context key for the scrapped time
     */
    public static final String KEY_APPINFO_TIME = "AppInfoTime";
    /**
     * Context key for the source URL of the scrapped image, if any
     */
    public static final String KEY_APPINFO_URL = "AppInfoURL";

    /**
     * Insert a application information to SAMM file
     * 
     * @param context Context
     * @param path Absolute path of SAMM file
     * @param clipAppInfo information of the app being scrapped
     * @return Result value. If SAMM file stores application information, it returns true.
     */
    public static boolean encodeApplicationInfo(Context context, String path,
            ClipAppInfo clipAppInfo) {
        boolean bResult = false;

        if (clipAppInfo == null) {
            Log.e("ClipSAMMLibExt", "ClipAppInfo must be specified");
        } else {
            // Because createSAMMLibrary is used, a path that fails the a_2.a check gets a new 100
            // by 100 instance rather than a load failure.
            a_2 library = createSAMMLibrary(context, path);
            if (library == null) {
                Log.e("ClipSAMMLibExt", "Fail to create SAMM Library");
            } else {
                library.a(clipAppInfo);

                // The result is that of the last step reached: a successful library.b(path)
                // followed by a failing library.a() returns false, and a failed library.b(path)
                // still calls library.a() but returns false.
                bResult = library.b(path);
                if (!bResult) {
                    Log.e("ClipSAMMLibExt", "Fail to save as SAMM file : " + path);
                    library.a();
                } else {
                    bResult = library.a();
                    if (!bResult) {
                        Log.e("ClipSAMMLibExt", "Fail to close SAMM library");
                    }
                }
            }
        }
        return bResult;
    }

    /**
     * Insert a string value into the mapping of this SAMM file
     * 
     * @param context
     * @param path Absolute path of SAMM file
     * @param key the key name for this value
     * @param value a String value
     * @return Result value. If SAMM file adds a String value, it returns true.
     */
    public static boolean encodeStringMetaInfo(Context context, String path, String key,
            String value) {
        boolean bResult = false;

        // Only the key is checked; a null value is passed on to library.a as it is.
        if ((key == null) || key.isEmpty()) {
            Log.e("ClipSAMMLibExt", "Key must be specified");
        } else {
            a_2 library = createSAMMLibrary(context, path);
            if (library == null) {
                Log.e("ClipSAMMLibExt", "Fail to create SAMM Library");
            } else {
                // The result of library.a(key, value) is not used; success is decided by
                // library.b(path) and the library.a() call after it.
                library.a(key, value);

                bResult = library.b(path);
                if (!bResult) {
                    Log.e("ClipSAMMLibExt", "Fail to save as SAMM file : " + path);
                    library.a();
                } else {
                    bResult = library.a();
                    if (!bResult) {
                        Log.e("ClipSAMMLibExt", "Fail to close SAMM library");
                    }
                }
            }
        }
        return bResult;
    }

    /**
     * Insert a integer value into the mapping of this SAMM file
     * 
     * @param context Context
     * @param path Absolute path of SAMM file
     * @param key the key name for this value
     * @param value an int value
     * @return Result value. If SAMM file adds an integer value, it returns true.
     */
    public static boolean encodeMetaInfo(Context context, String path, String key, int value) {
        boolean bResult = false;

        // Same key rule as encodeStringMetaInfo; the int value needs no check because it cannot be
        // null.
        if ((key == null) || key.isEmpty()) {
            Log.e("ClipSAMMLibExt", "Key must be specified");
        } else {
            a_2 library = createSAMMLibrary(context, path);
            if (library == null) {
                Log.e("ClipSAMMLibExt", "Fail to create SAMM Library");
            } else {
                library.a(key, value);

                bResult = library.b(path);
                if (!bResult) {
                    Log.e("ClipSAMMLibExt", "Fail to save as SAMM file : " + path);
                    library.a();
                } else {
                    bResult = library.a();
                    if (!bResult) {
                        Log.e("ClipSAMMLibExt", "Fail to close SAMM library");
                    }
                }
            }
        }
        return bResult;
    }

    /**
     * Extract application information from SAMM file
     * 
     * @param context Context
     * @param path Absolute path of SAMM file
     * @return Information of the app being scrapped, or null if it could not be read.
     */
    public static ClipAppInfo decodeApplicationInfo(Context context, String path) {
        ClipAppInfo clipAppInfo = null;

        // Built at a fixed 100 by 100 rather than the file's own canvas size, unlike
        // createSAMMLibrary.
        a_2 library = new a_2(context, DEFAULT_CANCAS_SIZE, DEFAULT_CANCAS_SIZE,
                false, false, null);
        boolean bResult = library.a(path, null, false);
        if (!bResult) {
            Log.e("ClipSAMMLibExt", "Fail to load SAMM file : " + path);
        } else {
            a appInfo = library.d();
            // A result is produced only when loading succeeds, library.d() gives non-null info and
            // library.a() then succeeds; any other outcome returns null.
            if (appInfo != null) {
                bResult = library.a();
                if (!bResult) {
                    Log.e("ClipSAMMLibExt", "Fail to close SAMM library");
                } else {
                    clipAppInfo = new ClipAppInfo();
                    clipAppInfo.setAppType(appInfo.getAppType());
                    clipAppInfo.setAppURL(appInfo.getAppURL());
                    clipAppInfo.setAppSrcPath(appInfo.getAppSrcPath());
                    clipAppInfo.setAppTime(appInfo.getAppTime());
                    clipAppInfo.setAppPackageName(appInfo.getAppPackageName());
                    clipAppInfo.setAppClassName(appInfo.getAppClassName());
                }
            } else {
                library.a();
            }
        }
        return clipAppInfo;
    }

    /**
     * Retrieve string data from the SAMM
     * 
     * @param context Context
     * @param path Absolute path of SAMM file
     * @param key the key name for this value
     * @param defaultValue the value to be returned if no value of the desired type is stored with
     *            the given name.
     * @return the value of an item that previously added with encodeStringMetaInfo, the default
     *         value if none was found, or null if the file could not be loaded or closed.
     */
    public static String decodeStringMetaInfo(Context context, String path, String key,
            String defaultValue) {
        String metaStringValue = null;

        a_2 library = new a_2(context, DEFAULT_CANCAS_SIZE, DEFAULT_CANCAS_SIZE,
                false, false, null);
        boolean bResult = library.a(path, null, false);
        if (!bResult) {
            Log.e("ClipSAMMLibExt", "Fail to load SAMM file : " + path);
        } else {
            // The value is read before library.a() is called and kept only if that call succeeds,
            // so a null return can mean a load failure, a close failure or a null defaultValue;
            // the key is not checked here, unlike the encode helpers.
            String value = library.b(key, defaultValue);

            bResult = library.a();
            if (!bResult) {
                Log.e("ClipSAMMLibExt", "Fail to close SAMM library");
            } else {
                metaStringValue = value;
            }
        }
        return metaStringValue;
    }

    /**
     * Retrieve integer data from the SAMM
     * 
     * @param context Context
     * @param path Absolute path of SAMM file
     * @param key the key name for this value
     * @param defaultValue the value to be returned if no value of the desired type is stored with
     *            the given name.
     * @param resultGiven the value to be returned if the file could not be loaded or closed
     * @return the value of an item that previously added with encodeMetaInfo, the default value if
     *         none was found, or resultGiven on failure.
     */
    public static int decodeIntMetaInfo(Context context, String path, String key, int defaultValue,
            int resultGiven) {
        // Preset to resultGiven so every failure path returns it; for example, with defaultValue 0
        // and resultGiven -1, a failed load yields -1, while a loaded file yields whatever
        // library.b gives for key with default 0, provided library.a() succeeds.
        int interValue = resultGiven;
        a_2 library = new a_2(context, DEFAULT_CANCAS_SIZE, DEFAULT_CANCAS_SIZE,
                false, false, null);
        boolean bResult = library.a(path, null, false);
        if (!bResult) {
            Log.e("ClipSAMMLibExt", "Fail to load SAMM file : " + path);
        } else {
            int value = library.b(key, defaultValue);

            bResult = library.a();
            if (!bResult) {
                Log.e("ClipSAMMLibExt", "Fail to close SAMM library");
            } else {
                interValue = value;
            }
        }
        return interValue;
    }

    /**
     * Check that a URL is specified and save the SAMM file again
     * 
     * @param context Context
     * @param path Absolute path of SAMM file
     * @param url a String value
     * @return Result value. If SAMM file is saved and closed, it returns true.
     */
    public static boolean encodeURL(Context context, String path, String url) {
        boolean bResult = false;

        if (url == null) {
            Log.e("ClipSAMMLibExt", "URL must be specified");
        } else {
            // After url passes the null check, the file goes through the same createSAMMLibrary,
            // library.c(url), library.b(path) and library.a() sequence as the encode helpers, so a
            // path that fails the a_2.a check gets a new 100 by 100 instance before library.b. The
            // URL is set with the call clearURL makes with null; if it fails, nothing is saved.
            a_2 library = createSAMMLibrary(context, path);
            if (library == null) {
                Log.e("ClipSAMMLibExt", "Fail to create SAMM Library");
            } else {
                bResult = library.c(url) && library.b(path);
                if (!bResult) {
                    Log.e("ClipSAMMLibExt", "Fail to save as SAMM file : " + path);
                    library.a();
                } else {
                    bResult = library.a();
                    if (!bResult) {
                        Log.e("ClipSAMMLibExt", "Fail to close SAMM library");
                    }
                }
            }
        }
        return bResult;
    }

    /**
     * Delete a channel for audio data of this SAMM file
     * 
     * @param context Context
     * @param path Absolute path of SAMM file
     * @return Result value. If SAMM file removes audio data, it returns true.
     */
    public static boolean clearURL(Context context, String path) {
        // Starts false; only the non-SAMM shortcut below or a full successful chain sets it true.
        boolean bResult = false;

        // A path that fails the a_2.a check returns true with only a warning, and none of the
        // later steps run.
        if (a_2.a(path) == false) {
            Log.w("ClipSAMMLibExt", "The file is not Live Picture(SAMM format) file.");
            bResult = true;
        } else {
            // get info for canvas size
            b fileInfo = getSAMMFileInfo(context, path);
            if (fileInfo == null) {
                Log.e("ClipSAMMLibExt", "Fail to extract SAMM file information");
                return bResult;
            }
            int canvasWidth = fileInfo.f;
            int canvasHeight = fileInfo.g;

            // Unlike the decode helpers, the instance takes its width and height from fileInfo.f
            // and fileInfo.g.
            a_2 library = new a_2(context, canvasWidth, canvasHeight,
                    false, false, null);
            bResult = library.a(path, null, false);
            if (!bResult) {
                Log.e("ClipSAMMLibExt", "Fail to load SAMM data");
            } else {
                // library.c(null) runs only after a successful load, and library.b(path) only if
                // it succeeds; each failure stops the chain, closes the library and returns false.
                bResult = library.c(null);
                if (!bResult) {
                    Log.e("ClipSAMMLibExt", "Fail to clear audiodata");
                    library.a();
                } else {
                    bResult = library.b(path);
                    if (!bResult) {
                        Log.e("ClipSAMMLibExt", "Fail to save as SAMM file : " + path);
                        library.a();
                    } else {
                        bResult = library.a();
                        if (!bResult) {
                            Log.e("ClipSAMMLibExt", "Fail to close SAMM library");
                        }
                    }
                }
            }
        }

        return bResult;
    }

    /**
     * Check that this file has URL bound to the clip data.
     * 
     * @param context Context
     * @param path Absolute path of file
     * @return The URL string if found one
     */
    public static String hasURL(Context context, String path) {
        String URLStringValue = null;
        // The result is null when the information cannot be read or fileInfo.a is false, and
        // otherwise fileInfo.w, which may itself be null.
        b fileInfo = getSAMMFileInfoWithFlag(context, path, true);

        if (fileInfo == null) {
            Log.e("ClipSAMMLibExt", "Fail to extract SAMM file information");
        } else if (fileInfo.a) {
            URLStringValue = fileInfo.w;
        }

        return URLStringValue;
    }

    private static b getSAMMFileInfoWithFlag(Context context, String path, boolean argURLDataFlag) {
        // Only option m follows argURLDataFlag; every other option listed is false, and r is left
        // at its default.
        c fileReadOption = new c();
        fileReadOption.b = false;
        fileReadOption.a = false;
        fileReadOption.g = false;
        fileReadOption.c = false;
        fileReadOption.h = false;
        fileReadOption.i = false;
        fileReadOption.j = false;
        fileReadOption.k = false;
        fileReadOption.l = false;
        fileReadOption.m = argURLDataFlag;
        fileReadOption.n = false;
        fileReadOption.o = false;
        fileReadOption.p = false;
        fileReadOption.q = false;

        return a_2.a(context, path, fileReadOption);
    }
}
