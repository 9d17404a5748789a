// Stand-in for the vendor platform's smart-clip data repository (content type, captured image, meta tags), kept as its encoded string form.
package com.samsung.android.content.smartclip;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SemSmartClipDataRepository implements Parcelable {
    private String contentType;
    private String capturedImageFilePath;
    private int capturedImageFileStyle;
    private final SemSmartClipMetaTagArray metaTags = new SemSmartClipMetaTagArray();

    public static final Creator<SemSmartClipDataRepository> CREATOR = new Creator<SemSmartClipDataRepository>() {
        @Override
        public SemSmartClipDataRepository createFromParcel(Parcel in) {
            return new SemSmartClipDataRepository(in.readString());
        }

        @Override
        public SemSmartClipDataRepository[] newArray(int size) {
            return new SemSmartClipDataRepository[size];
        }
    };

    public SemSmartClipDataRepository(String encoded) {
        try {
            JSONObject object = new JSONObject(encoded);
            contentType = object.optString("content_type", null);
            capturedImageFilePath = object.optString("captured_image_path", null);
            capturedImageFileStyle = object.optInt("captured_image_style");
            JSONArray tags = object.optJSONArray("meta_tags");
            for (int i = 0; tags != null && i < tags.length(); i++) {
                JSONObject tag = tags.getJSONObject(i);
                metaTags.add(new SemSmartClipMetaTag(tag.getString("type"), tag.optString("value", null)));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String encodeRepositoryToString() {
        try {
            JSONArray tags = new JSONArray();
            for (SemSmartClipMetaTag tag : metaTags) {
                tags.put(new JSONObject().put("type", tag.getType()).put("value", tag.getValue()));
            }
            return new JSONObject().put("content_type", contentType).put("captured_image_path", capturedImageFilePath)
                    .put("captured_image_style", capturedImageFileStyle).put("meta_tags", tags).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    public SemSmartClipMetaTagArray getAllMetaTags() {
        return metaTags;
    }

    public SemSmartClipMetaTagArray getMetaTag(String type) {
        SemSmartClipMetaTagArray result = new SemSmartClipMetaTagArray();
        for (SemSmartClipMetaTag tag : metaTags) {
            if (tag.getType().equals(type)) {
                result.add(tag);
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
