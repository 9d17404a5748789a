/*
 * Static helpers that start Android activities through intents: the home screen, a URI viewer, an
 * explicit component, and share choosers for PNG files. makeClipOfAppInfo and shareClip work on
 * the same file path in that order. The first encodes the most recent application's info into the
 * image at filePath, and the second decodes it again so a stored URL can travel as share text.
 * Every helper calls startActivity on the given context, so failures from unresolvable intents
 * surface as platform exceptions.
 */
package com.samsung.samm.spenscrap;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.samsung.samm.a.a;

import java.io.File;

public class SPenScrapUtils {
    protected static final String TAG = "SPenScrapUtils";

    public static void goHomeScreen(Context context){
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a non-Activity
        // context such as a service or the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //  must need
        context.startActivity(intent);
    }

    public static void goInternet(Context context, String filePath) {
        Intent myIntent = new Intent(Intent.ACTION_VIEW);
        // The string is parsed as a URI as given, so its scheme decides which installed app, if
        // any, handles the view.
        myIntent.setData(Uri.parse(filePath));
        context.startActivity(myIntent);
    }

    /**
     * Returns false only when checkApplication is true and the lookup rejects the component; every
     * other path starts the activity and returns true.
     */
    public static boolean launchApplication(Context context, String packageName,
            String className, boolean checkApplication) {
        boolean ret = false;
        Intent intent = new Intent(Intent.ACTION_MAIN);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //  must need

        // With checking off, an unknown package or class is not caught here and makes
        // startActivity throw instead of returning false.
        if (checkApplication) { // if you want to check the actual available packages of android
            ClipAppInfo clipAppInfo = new ClipAppInfo();
            clipAppInfo.setAppPackageName(packageName);
            clipAppInfo.setAppClassName(className);
            if (ApplicationContextInfo.updateLaunchableApplicationInfo(context,
                    clipAppInfo, false) == false) {
                return ret;
            }
            intent.setClassName(packageName, className);
        } else { // launch without checking that the package actually exists
            intent.setClassName(packageName, className);
        }
        context.startActivity(intent);
        ret = true;
        return ret;
    }

    public static boolean makeClipOfAppInfo(Context context, String filePath) {
        boolean bRet = false;
        // A null result skips all toasts and encoding, so the method returns false without any
        // message.
        ClipAppInfo clipAppInfo = ApplicationContextInfo.getRecentApplicationInfo(context, true);
        if (clipAppInfo != null) {
            // App type 1 shows a fixed label instead of the app title; any other type shows the
            // title.
            if (clipAppInfo.getAppType() == 1) { // In case of Home Launcher
                String homelauncher = "Home Launcher";
                Toast.makeText(context, homelauncher,
                        Toast.LENGTH_LONG).show();
            }
            else {  // In case of Other Launchable Application
                Toast.makeText(context, clipAppInfo.getAppTitle(),
                        Toast.LENGTH_LONG).show();
            }
            if ( clipAppInfo.getAppURL() != null) {
                Toast.makeText(context, clipAppInfo.getAppURL(),
                        Toast.LENGTH_LONG).show();
            }
            // True is returned only when encoding into filePath succeeds, and a failure is
            // reported by toast.
            if (!ClipSAMMLibStatic.encodeApplicationInfo(context, filePath, clipAppInfo)) {
                Toast.makeText(context, "Encoding data fail", Toast.LENGTH_LONG).show();
            } else {
                bRet = true;
            }
        }
        return bRet;
    }

    public static boolean shareClip(Context context, String filePath){
        Uri uri = Uri.fromFile(new File(filePath));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_TITLE, "Clip");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Clip");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Only files recognised as clip images are decoded; any other image is shared without
        // EXTRA_TEXT.
        if (ClipSAMMLib.isSAMMClipImage(context, filePath)) {
            a savedAppInfo = ClipSAMMLibStatic.decodeApplicationInfo(context, filePath);
            // A clip image whose stored info cannot be decoded aborts the share: no chooser opens
            // and false is returned.
            if (savedAppInfo == null) {
                return false;
            }
            if(savedAppInfo.getAppURL() != null){
                intent.putExtra(Intent.EXTRA_TEXT, "[URL] " + savedAppInfo.getAppURL());
            }
        }
        context.startActivity(Intent.createChooser(intent, "Share Clip"));
        return true;
    }

    /**
     * Passes the caller's strings through unchanged and always returns true once the chooser is
     * started.
     */
    public static boolean shareImage(Context context, String pickedName, String title, String subject, String contents, String chooser){
        Uri uri = Uri.fromFile(new File(pickedName));
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_TITLE, title);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_TEXT, contents);
        context.startActivity(Intent.createChooser(intent, chooser));
        return true;
    }

    public static void goTranslateEnglishToKorean(Context context, String filePath) {
        Intent myIntent = null;
        myIntent = new Intent(Intent.ACTION_VIEW);
        // filePath is appended unchanged to a fixed prefix, so it must already be a valid URL path
        // fragment.
        myIntent.setData(Uri.parse("http://www.bluedic.com/" + filePath));
        context.startActivity(myIntent);
    }
}
