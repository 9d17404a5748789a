// Stand-in for the vendor platform's smart-clip data repository: the content type, captured image and meta tags that a capture app hands over, as a Parcelable and as an encoded string.
package com.samsung.android.smartclip;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.android.sdk.look.smartclip.SlookSmartClipMetaTag;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmartClipDataRepositoryImpl implements Parcelable {
    private String contentType;
    private String capturedImageFilePath;
    private int capturedImageFileStyle;
    private final SmartClipMetaTagArrayImpl metaTags = new SmartClipMetaTagArrayImpl();

    public static final Creator<SmartClipDataRepositoryImpl> CREATOR = new Creator<SmartClipDataRepositoryImpl>() {
        @Override
        public SmartClipDataRepositoryImpl createFromParcel(Parcel in) {
            return createRepositoryFromString(in.readString());
        }

        @Override
        public SmartClipDataRepositoryImpl[] newArray(int size) {
            return new SmartClipDataRepositoryImpl[size];
        }
    };

    public static SmartClipDataRepositoryImpl createRepositoryFromString(String encoded) {
        try {
            JSONObject object = new JSONObject(encoded);
            SmartClipDataRepositoryImpl repository = new SmartClipDataRepositoryImpl();
            repository.contentType = object.optString("content_type", null);
            repository.capturedImageFilePath = object.optString("captured_image_path", null);
            repository.capturedImageFileStyle = object.optInt("captured_image_style");
            JSONArray tags = object.optJSONArray("meta_tags");
            for (int i = 0; tags != null && i < tags.length(); i++) {
                JSONObject tag = tags.getJSONObject(i);
                repository.metaTags.addTag(new SlookSmartClipMetaTag(tag.getString("type"), tag.optString("value", null)));
            }
            return repository;
        } catch (JSONException e) {
            return null;
        }
    }

    public String encodeRepositoryToString() {
        try {
            JSONArray tags = new JSONArray();
            for (SlookSmartClipMetaTag tag : metaTags) {
                tags.put(new JSONObject().put("type", tag.getType()).put("value", tag.getValue()));
            }
            return new JSONObject().put("content_type", contentType).put("captured_image_path", capturedImageFilePath)
                    .put("captured_image_style", capturedImageFileStyle).put("meta_tags", tags).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    public SmartClipMetaTagArrayImpl getAllMetaTag() {
        return metaTags;
    }

    public SmartClipMetaTagArrayImpl getMetaTag(String type) {
        SmartClipMetaTagArrayImpl result = new SmartClipMetaTagArrayImpl();
        for (SlookSmartClipMetaTag tag : metaTags) {
            if (tag.getType().equals(type)) {
                result.addTag(tag);
            }
        }
        return result;
    }

    public String getContentType() {
        return contentType;
    }

    public String getCapturedImageFilePath() {
        return capturedImageFilePath;
    }

    public int getCapturedImageFileStyle() {
        return capturedImageFileStyle;
    }

    public void setCapturedImage(String path, int style) {
        capturedImageFilePath = path;
        capturedImageFileStyle = style;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(encodeRepositoryToString());
    }
}
