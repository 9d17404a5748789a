/*
 * Holds one item shared into the app: a MIME type, a stream or file URI, plain text and the raw
 * extras bundle. fromIntent turns an incoming intent into a list of such items. It looks at the
 * intent action and MIME type and returns null, never an empty list, when nothing usable is found.
 * Instances travel as Parcelables, so writeToParcel and the Parcel constructor must keep the same
 * field order (type, uri, plainText, bundle). SharedDataCreator rebuilds instances through that
 * constructor.
 */
package com.samsung.android.app.pinboard.addcontents;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.samsung.android.app.pinboard.util.ContextSurveyLogger;
import com.samsung.android.app.pinboard.util.SemLogger;

import java.io.File;
import java.util.ArrayList;

public class SharedData implements Parcelable {
    /**
     * Parcel looks up this field by name to rebuild instances, so it must stay public, static and
     * named CREATOR.
     */
    public static final Creator<SharedData> CREATOR = new SharedDataCreator();
    private Bundle bundle;
    private String plainText;
    private String type;
    private Uri uri;

    /**
     * Leaves the bundle null. fromIntent uses this form for each item of a multiple send and for
     * view and import intents.
     */
    public SharedData(String type, Uri uri, String plainText) {
        this.type = type;
        this.uri = uri;
        this.plainText = plainText;
        this.bundle = null;
    }

    /**
     * Bundle-only form for the add-to-scrapbook action. Type, URI and text are null, so consumers
     * have to read everything from the bundle.
     */
    public SharedData(Bundle bundle) {
        this.type = null;
        this.uri = null;
        this.plainText = null;
        this.bundle = bundle;
    }

    public SharedData(String type, Uri uri, String plainText, Bundle bundle) {
        this.type = type;
        this.uri = uri;
        this.plainText = plainText;
        this.bundle = bundle;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Changing one side without the
     * other would shift every later field.
     */
    protected SharedData(Parcel in) {
        this.type = in.readString();
        this.uri = (Uri) in.readParcelable(Uri.class.getClassLoader());
        this.plainText = in.readString();
        this.bundle = in.readBundle();
    }

    public String getType() {
        return this.type;
    }

    public Uri getUri() {
        return this.uri;
    }

    public String getPlainText() {
        return this.plainText;
    }

    public Bundle getBundle() {
        return this.bundle;
    }

    @Override
    public String toString() {
        return "SharedData{bundle=" + this.bundle + ", type='" + this.type + '\'' + ", uri=" + this.uri + ", plainText='" + this.plainText + '\'' + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeParcelable(this.uri, flags);
        dest.writeString(this.plainText);
        dest.writeBundle(this.bundle);
    }

    /**
     * The intent must not be null, because its action and type are read at once. The result is a
     * list with at least one item, or null.
     */
    public static ArrayList<SharedData> fromIntent(Intent intent) {
        SemLogger.debug("SharedData", "getSharedDataFromIntent: " + intent.getAction() + ", " + intent.getType());
        ArrayList<SharedData> sharedDataList = null;
        String action = intent.getAction();
        String mimeType;
        Bundle bundle;
        String text;
        if (Intent.ACTION_SEND.equals(action)) {
            ContextSurveyLogger.logFeature("SCR2");
            mimeType = intent.getType();
            bundle = intent.getExtras();
            // Missing type or extras yields null, whatever the action.
            if (!(mimeType == null || bundle == null)) {
                // A single media send needs EXTRA_STREAM. EXTRA_TEXT is an optional caption stored
                // beside the URI, and the full extras are kept as the item's bundle.
                if (mimeType.startsWith("image/") || mimeType.startsWith("video/") || mimeType.startsWith("audio/")) {
                    if (bundle.containsKey("android.intent.extra.STREAM")) {
                        Uri uri = bundle.getParcelable("android.intent.extra.STREAM");
                        text = null;
                        if (bundle.containsKey(Intent.EXTRA_TEXT)) {
                            text = bundle.getString(Intent.EXTRA_TEXT);
                        }
                        Bundle data = intent.getExtras();
                        sharedDataList = new ArrayList();
                        sharedDataList.add(new SharedData(mimeType, uri, text, data));
                    }
                } else if ("text/plain".equals(mimeType) || "text/*".equals(mimeType)) {
                    if (bundle.containsKey(Intent.EXTRA_TEXT)) {
                        String plainText = bundle.getString(Intent.EXTRA_TEXT);
                        if (TextUtils.isEmpty(plainText)) {
                            SemLogger.error("SharedData", "Intent.EXTRA_TEXT is null");
                        } else {
                            sharedDataList = new ArrayList();
                            sharedDataList.add(new SharedData(mimeType, null, plainText, bundle));
                        }
                    }
                } else if ("application/scc".equals(mimeType) || "application/vnd.samsung.scc.pinall".equals(mimeType)) {
                    if (bundle.containsKey("android.intent.extra.STREAM")) {
                        Uri uri = bundle.getParcelable("android.intent.extra.STREAM");
                        text = null;
                        if (bundle.containsKey(Intent.EXTRA_TEXT)) {
                            text = bundle.getString(Intent.EXTRA_TEXT);
                        }
                        Bundle data = intent.getExtras();
                        sharedDataList = new ArrayList();
                        sharedDataList.add(new SharedData(mimeType, uri, text, data));
                    }
                }
            }
        } else if ("android.intent.action.SEND_MULTIPLE".equals(action)) {
            ContextSurveyLogger.logFeature("SCR2");
            mimeType = intent.getType();
            bundle = intent.getExtras();
            if (!(mimeType == null || bundle == null)) {
                if (mimeType.startsWith("image/") || mimeType.startsWith("video/") || mimeType.startsWith("audio/") || "*/*".equals(mimeType) || "application/*".equals(mimeType)) {
                    if (bundle.containsKey("android.intent.extra.STREAM")) {
                        SemLogger.debug("SharedData", "extras : " + bundle);
                        // One caption, if present, is copied onto every item in the batch.
                        text = bundle.containsKey(Intent.EXTRA_TEXT) ? bundle.getString(Intent.EXTRA_TEXT) : null;
                        ArrayList<Uri> uriList = bundle.getParcelableArrayList("android.intent.extra.STREAM");
                        if (uriList != null) {
                            ArrayList<SharedData> streamDataList = new ArrayList();
                            for (Uri uri : uriList) {
                                // Uses the three-argument constructor, so batch items carry no
                                // bundle, unlike single sends.
                                SharedData sharedData = new SharedData(mimeType, uri, text);
                                SemLogger.debug("SharedData", "Add sharedData: " + sharedData);
                                streamDataList.add(sharedData);
                            }
                            // A stream list that is present but empty leaves the result null.
                            if (!streamDataList.isEmpty()) {
                                sharedDataList = streamDataList;
                            }
                        }
                    }
                }
            }
        } else if (Intent.ACTION_VIEW.equals(action) && "application/vnd.samsung.scc.pinall".equals(intent.getType())) {
            Uri uri = intent.getData();
            if (uri != null) {
                sharedDataList = new ArrayList();
                sharedDataList.add(new SharedData(intent.getType(), uri, null));
            }
        } else if ("intent.action.ACTION_IMPORT_SCRAPBOOK_MULTI".equals(action)) {
            String[] files = intent.getStringArrayExtra("FILE");
            if (files != null && files.length > 0) {
                sharedDataList = new ArrayList();
                for (String filePath : files) {
                    sharedDataList.add(new SharedData("application/vnd.samsung.scc.pinall", Uri.fromFile(new File(filePath)), null));
                }
            }
        } else if ("com.samsung.android.intent.action.ADD_TO_SCRAPBOOK".equals(action)) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                sharedDataList = new ArrayList();
                sharedDataList.add(new SharedData(extras));
            }
        }
        return sharedDataList;
    }
}
