/*
 * Gathers the content URIs of one clip provider authority, along with an in-app search URI, an
 * engineering-build flag, and upper-case aliases for several of the URIs. It also defines
 * column-name arrays for crop, meta and tag queries. Interface fields are implicitly public static
 * final, so the column arrays are constants too, but their elements can still be changed by any
 * caller and every user sees the change. The nested AuthorityProvider is implicitly static and
 * returns the authority part of CONTENT_URI.
 */
package com.samsung.android.app.pinboard;

import android.net.Uri;
import android.os.Build;

public interface SmartClipUris {
    /**
     * Uses the android-app scheme, unlike the content URIs below.
     */
    static final Uri appSearchUri = Uri.parse("android-app://com.samsung.android.app.pinboard/samsung_in_app_search/scrapbook/search/");
    /**
     * True only when Build.TYPE is exactly "eng"; it is evaluated once, when the interface is
     * initialized.
     */
    static final boolean isEngBuild = "eng".equals(Build.TYPE);
    /**
     * Each URI below shares the authority of CONTENT_URI and adds one path segment, so they must
     * be kept in step if the authority changes.
     */
    static final Uri providerInfoUri = Uri.parse("content://com.samsung.android.SmartClip/providerinfo");
    static final Uri clipDataUri = Uri.parse("content://com.samsung.android.SmartClip/clipdata");
    static final Uri categoryUri = Uri.parse("content://com.samsung.android.SmartClip/category");
    static final Uri metaUri = Uri.parse("content://com.samsung.android.SmartClip/meta");
    static final Uri tagUri = Uri.parse("content://com.samsung.android.SmartClip/tag");
    static final Uri clipTagUri = Uri.parse("content://com.samsung.android.SmartClip/cliptag");
    static final Uri locationUri = Uri.parse("content://com.samsung.android.SmartClip/location");
    static final Uri locationChangedUri = Uri.parse("content://com.samsung.android.SmartClip/location_changed");
    static final Uri locationClipDataUri = Uri.parse("content://com.samsung.android.SmartClip/location_clipdata");
    static final Uri taggedMetaListUri = Uri.parse("content://com.samsung.android.SmartClip/tagged_meta_list");
    static final Uri taggedContentsListUri = Uri.parse("content://com.samsung.android.SmartClip/tagged_contents_list");
    static final Uri favoriteContentsListUri = Uri.parse("content://com.samsung.android.SmartClip/favorite_contents_list");
    static final Uri tagListUri = Uri.parse("content://com.samsung.android.SmartClip/tag_list");
    static final Uri settingUri = Uri.parse("content://com.samsung.android.SmartClip/setting");
    static final Uri clipDataLocationInfoUri = Uri.parse("content://com.samsung.android.SmartClip/clipdata_location_info");
    static final Uri contentsListUri = Uri.parse("content://com.samsung.android.SmartClip/contents_list");
    static final Uri contentsListGroupByUri = Uri.parse("content://com.samsung.android.SmartClip/contents_list_groupby");
    static final Uri thumbnailUri = Uri.parse("content://com.samsung.android.SmartClip/thumbnail");
    static final Uri metafileUri = Uri.parse("content://com.samsung.android.SmartClip/metafile");
    static final Uri highlightUri = Uri.parse("content://com.samsung.android.SmartClip/highlight");
    static final Uri sccUri = Uri.parse("content://com.samsung.android.SmartClip/scc");
    static final Uri drawingMemoUri = Uri.parse("content://com.samsung.android.SmartClip/drawingmemo");
    /**
     * Upper-case names that callers use for the URIs above; CONTENT_URI is the provider's root.
     */
    static final Uri CONTENT_URI = Uri.parse("content://com.samsung.android.SmartClip");
    /**
     * The aliases refer to the very same Uri objects as the lower-case fields, so comparing them
     * with == holds.
     */
    static final Uri CATEGORY_URI = categoryUri;
    static final Uri META_URI = metaUri;
    static final Uri CLIP_META_URI = clipDataUri;
    static final Uri CONTENTS_LIST_URI = contentsListUri;
    static final Uri FAVORITE_CONTENTS_LIST_URI = favoriteContentsListUri;
    static final Uri SETTINGS_URI = settingUri;
    static final Uri APP_SEARCH_URI = appSearchUri;
    /**
     * Column names for crop rows; they are a shared mutable array, so callers that need to change
     * them should work on a copy.
     */
    String[] cropColumns = new String[]{"type", "crop_time", "crop_image_path", "crop_image_width", "crop_image_height", "crop_text4", "crop_shape", "focus_rect", "original_contents"};
    String[] metaColumns = new String[]{"meta_key", "meta_value", "meta_extra_data"};
    String[] tagColumns = new String[]{"tag_id", "tag_value"};

    class AuthorityProvider {
        public static String getAuthority() {
            return CONTENT_URI.getAuthority();
        }
    }
}
