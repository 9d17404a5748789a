/*
 * Defines the shared content-provider URIs, column names, preference, intent and bundle keys,
 * request codes, mode values and numeric limits. Callers and the provider use these so they agree
 * on the same strings and numbers. Every field is implicitly public, static and final because it
 * sits in an interface, and every nested class is implicitly public and static. The URIs are all
 * built from one authority string, and the export column arrays at the end reuse the column-name
 * constants instead of repeating their literals.
 */
package com.samsung.android.app.pinboard;

import android.net.Uri;
import android.os.Build;

@SuppressWarnings("unused")
public interface Constants {
	/**
	 * Evaluated once when the interface is initialized; true only when Build.TYPE is exactly
	 * "eng", so "user" and "userdebug" builds give false.
	 */
	public static final boolean ENG_MODE = "eng".equals(Build.TYPE);
	
	public static final String AUTHORITY = "com.samsung.android.SmartClip";
	public static final Uri PROVIDER_INFO_URI = Uri.parse("content://" + AUTHORITY + "/providerinfo");
	public static final Uri CLIPPED_DATA_URI = Uri.parse("content://" + AUTHORITY + "/clipdata");
	public static final Uri CATEGORY_URI = Uri.parse("content://" + AUTHORITY + "/category");
	public static final Uri META_URI = Uri.parse("content://" + AUTHORITY + "/meta");
    public static final Uri TAG_URI = Uri.parse("content://" + AUTHORITY + "/tag");
    public static final Uri CLIP_TAG_URI = Uri.parse("content://" + AUTHORITY + "/cliptag");
    public static final Uri LOCATION_URI = Uri.parse("content://" + AUTHORITY + "/location");
    public static final Uri LOCATION_CHANGED_URI = Uri.parse("content://" + AUTHORITY + "/location_changed");
    public static final Uri LOCATION_CLIPDATA_URI = Uri.parse("content://" + AUTHORITY + "/location_clipdata");
	public static final Uri TAGGED_META_LIST_URI = Uri.parse("content://" + AUTHORITY + "/tagged_meta_list");
	public static final Uri TAGGED_CONTENTS_LIST_URI = Uri.parse("content://" + AUTHORITY + "/tagged_contents_list");
	public static final Uri FAVORITE_CONTENTS_LIST_URI = Uri.parse("content://" + AUTHORITY + "/favorite_contents_list");
	public static final Uri TAG_LIST_URI = Uri.parse("content://" + AUTHORITY + "/tag_list");
	public static final Uri SETTING_URI = Uri.parse("content://" + AUTHORITY + "/setting");
	public static final Uri SEARCH_LOCATION_URI = Uri.parse("content://"+ AUTHORITY +"/clipdata_location_info");
	
	/**
	 * CLIPDATA_ID has the same text as ClipTagMapColumns.CLIPDATA_ID and
	 * DETAIL_VIEW_INTENT_EXTRA_CLIPDATA_ID, but they are separate constants, so editing one leaves
	 * the others unchanged.
	 */
	public class MetaColumns {
		public static final String _ID = "_id";
		public static final String KEY = "meta_key";
		public static final String VALUE = "meta_value";
		public static final String EXTRA_DATA = "meta_extra_data";
		public static final String CLIPDATA_ID = "clipdata_id";
	}	

    /**
     * DETAIL_VIEW_CLIPTYPE_YOUTUBE further down holds the same text as CLIPDATA_TYPE_YOUTUBE but
     * is a separate constant.
     */
    public class ClipDataTypes {
        public static final String CLIPDATA_TYPE_YOUTUBE = "youtube";
        public static final String CLIPDATA_TYPE_IMAGE = "image";
        public static final String CLIPDATA_TYPE_TEXT = "text";
        public static final String CLIPDATA_TYPE_WEB = "web";
        public static final String CLIPDATA_TYPE_MUSIC = "music";
        public static final String CLIPDATA_TYPE_VIDEO = "video";
    }
	
	/**
	 * SCC_CONTENT_COLUMNS takes eight of these names and leaves out _ID, the four text columns,
	 * CATEGORY_ID, LOCATION_ID, HAS_DRAWING_MEMO and DELETED.
	 */
	public class ClipColumns {
		public static final String _ID = "_id";
		public static final String TYPE = "type";
		public static final String CROP_TIME = "crop_time";
		public static final String CROP_IMAGE_PATH = "crop_image_path";
		public static final String CROP_IMAGE_WIDTH = "crop_image_width";
		public static final String CROP_IMAGE_HEIGHT = "crop_image_height";
		public static final String CROP_SHAPE = "crop_shape";	
        public static final String CROP_TEXT1 = "crop_text1";
        public static final String CROP_TEXT2 = "crop_text2";
        public static final String CROP_TEXT3 = "crop_text3";
        public static final String CROP_TEXT4 = "crop_text4";
		public static final String FOCUS_RECT = "focus_rect";
		public static final String ORIGINAL_CONTENTS = "original_contents";
		public static final String CATEGORY_ID = "category_id";
		public static final String LOCATION_ID = "location_id";
        public static final String HAS_DRAWING_MEMO = "has_drawing_memo";
        public static final String DELETED = "deleted";		
	}
	
	/**
	 * The two id columns share their text with MetaColumns.CLIPDATA_ID and TagListColumns.TAG_ID.
	 */
	public class ClipTagMapColumns{
		public static final String _ID = "_id";
		public static final String CLIPDATA_ID = "clipdata_id";
		public static final String TAG_ID = "tag_id";
	}
	
	
	public class TagColumns{
		public static final String _ID = "_id";
		public static final String TAG_VALUE = "tag_value";		
	}
	
	/**
	 * TAG_ID and TAG_VALUE are the two names that SCC_TAG_COLUMNS copies, so renaming them changes
	 * the tag export columns too.
	 */
	public class TagListColumns{
		public static final String _ID = "_id";
		public static final String CATEGORY_ID = "category_id";	
		public static final String CLIP_ID = "clip_id";		
		public static final String TAG_ID = "tag_id";
		public static final String TAG_VALUE = "tag_value";		
	}
	
	public class CategoryColumns {
		public static final String _ID = "_id";
		public static final String CATEGORY_TYPE = "category_type";	
		public static final String NAME = "name";
		public static final String PRIORITY = "priority";
        public static final String TEMPLATE_TYPE = "template_type";
	}	
	public class LocationColumns {
		public static final String _ID = "_id";
		public static final String LATITUDE = "latitude";
		public static final String LONGITUDE = "longitude";
		public static final String PLACE = "place";
        public static final String LOCALE = "locale";
        public static final String LOCATION_INFO = "location_info";	
	}
	
	public class SettingColumns {
		public static final String _ID = "_id";
		public static final String LOCATION_TAG = "location_tag";
	}
	
	/**
	 * Only these two values are defined for the location tag setting.
	 */
	public static int LOCATION_TAG_OFF = 0;
	public static int LOCATION_TAG_ON = 1;
	
	public static String PREF_KEY_FIRST_LAUNCH = "key_first_launch";
	public static String PREF_KEY_TEMPLATE = "key_template";
	public static String PREF_KEY_ALL_CATEGORY_TEMPLATE = "key_all_category_template";
    public static String PREF_KEY_CATEGORY = "key_category";
    public static String PREF_KEY_TAG = "key_tag";
    public static String PREF_KEY_TAGLIST = "key_taglist";
    public static String PREF_KEY_LOCTAG = "key_loctag";
    public static String PREF_KEY_LOCTAGLIST = "key_loctaglist";
	public static String PREF_KEY_LOCATION_TAG = "key_location_tag";
	
	/**
	 * Special ids are negative (-2, -3, -4, -10) while the defaults are 0 and 1. PINBOARD_TAG_ID
	 * and TAG_FILTERING_MODE_CATEGORY_ID are both -1, and PINBOARD_LOCTAG_ID and
	 * LOCTAG_FILTERING_MODE_CATEGORY_ID are both -4, so comparing against the number alone cannot
	 * tell the paired constants apart.
	 */
	public static int DEFAULT_CATEGORY_ID = 0;
	public static int PINBOARD_CATEGORY_ID = 1;
    public static int FAVORITE_CATEGORY_ID = -3;        
    public static int All_CATEGORY_ID = -2;    
    public static int PINBOARD_TAG_ID = -1;        
    public static int DEFAULT_TAG_ID = 1;
    /**
     * Each "_IF_CREATECATEGORY_INDRAWER" variant is exactly one above its base: tag 1 becomes 2,
     * and location tag 2 becomes 3.
     */
    public static int DEFAULT_TAG_ID_IF_CREATECATEGORY_INDRAWER = 2;
    public static int PINBOARD_LOCTAG_ID = -4;
    public static int DEFAULT_LOCATIONTAG_ID = 2;        
    public static int DEFAULT_LOCATIONTAG_ID_IF_CREATECATEGORY_INDRAWER = 3;
    
    public static int TAG_FILTERING_MODE_CATEGORY_ID = -1;
    public static int LOCTAG_FILTERING_MODE_CATEGORY_ID = -4;
    public static int INVALIDE_CATEGORY_ID = -10;
        
	public static int MAX_COUNT_CATEGORY = 50;
	public static int DEFAULT_CATEGORY_COUNT = 1;
	public static int MAX_COUNT_ITEMS_IN_CATETORY = 1000;
	
	public static String LOCATION_ADDRESS = "location_address";
	public static String LOCATION_VALUE = "location_value";
	/**
	 * LOCATION_VALUE_MAX 3 is the size of the index group LOCATION_LATITUDE 0, LOCATION_LONGITUDE
	 * 1 and LOCATION_CLIPID 2, so the largest index, 2, stays below it.
	 */
	public static int LOCATION_VALUE_MAX = 3;
	public static int LOCATION_LATITUDE = 0;
	public static int LOCATION_LONGITUDE = 1;
	/**
	 * A second index group from 0 to 5 sized by LOCATION_INFO_MAX 6; it overlaps the first group
	 * (0 is both LATITUDE and LOCALITY), so an index is only meaningful with the group it came
	 * from.
	 */
	public static int LOCATION_LOCALITY = 0;
	public static int LOCATION_COUNTRY = 1;
	public static int LOCATION_ADMINAREA = 2;
	public static int LOCATION_SUBADMINAREA = 3;
	public static int LOCATION_THOROUGHFARE = 4;
	public static int LOCATION_LOCALE = 5;
	public static int LOCATION_CLIPID = 2;
    public static int LOCATION_INFO_MAX = 6; 
    
    public static String INTENT_ACTION_PICK_SCRAPBOOK = "intent.action.ACTION_GET_SCRAPBOOK";
    public static String INTENT_ACTION_ADD_TO_SCRAPBOOK = "intent.action.ACTION_ADD_TO_SCRAPBOOK";
    public static String INTENT_ACTION_IMPORT_MULTI= "intent.action.ACTION_IMPORT_SCRAPBOOK_MULTI";
	
    public static final String SSTREAM_INTENT_SCHEME = "sstream";    
    /**
     * As an interface field with a constant initializer this is a compile-time constant, so it is
     * inlined into every class that reads it, and changing it means rebuilding those classes.
     */
    public static boolean SUPPORT_ADD_MEMO = false;
	
	/**
	 * Contiguous 0 to 5, with ALL at 0.
	 */
	public static final int VIEW_TYPE_ALL = 0;
	public static final int VIEW_TYPE_WEB = 1;
	public static final int VIEW_TYPE_VIDEO = 2;
	public static final int VIEW_TYPE_IMAGE = 3;
	public static final int VIEW_TYPE_MUSIC = 4;
	public static final int VIEW_TYPE_TEXT = 5;
	
	public static final int MEMO_ANI_1XGRID = 1;
	public static final int MEMO_ANI_1XGRID_MAX = 2;
	public static final int MEMO_ANI_2XGRID_1X1 = 4;
	public static final int MEMO_ANI_2XGRID_1X1LAND = 5;
	public static final int MEMO_ANI_2XGRID_1X2 = 6;
	
	/**
	 * All request codes here and further down (1111, 1234, 2222, 2233, 3333, 3423, 6554, 6555 and
	 * 65) are distinct, and all fit in 16 bits, which FragmentActivity requires of
	 * startActivityForResult codes.
	 */
	public static final int REQ_CODE_CHANGE_TEMPLATE = 2222;
	public static final int REQ_CODE_DETAIL_VIEW = 1111;
	public static final int REQ_CODE_DIRECT_DETAILVIEWEDIT = 3333;
	public static final int REQ_CODE_NEW_CATEGORY_DURING_INSERT = 3423;
    public static final int REQ_CODE_ADD_DRAWING_MEMO = 6554;
    public static final int REQ_CODE_EDIT_DRAWING_MEMO = 6555;
    public static final String REQ_BUNDLE_CATEGORY_ID = "category_id";
    public static final String REQ_BUNDLE_CATEGORY_NAME = "name";
    public static final String REQ_BUNDLE_LAUNCH_MODE = "launch_mode";    
    public static final String REQ_BUNDLE_CLIP_ID = "clip_id"; 
    
    /**
     * Key names are spelled as they stand. "mode" is also the text of FRAGMENT_MODE_ARG, so the
     * two must not share one Bundle.
     */
    public static final String REQ_BUNLDE_DRAWING_MEMO_MODE = "mode";
    public static final String REQ_BUNLDE_DRAWING_MEMO_PNG_PATH = "png_path";
    public static final String REQ_BUNLDE_DRAWING_MEMO_SPD_PATH = "spd_path";
    
    /**
     * RET_BUNDLE_TEMPLATE_TYPE has the same text as CategoryColumns.TEMPLATE_TYPE.
     */
    public static final String RET_BUNDLE_MODIFIED_CONTENT_ID = "modified_content_id";
    public static final String RET_BUNDLE_TEMPLATE_TYPE = "template_type";
    public static final String RET_BUNDLE_META_MODIFIED = "meta_modified";

    /**
     * Same key text as REQ_BUNDLE_CATEGORY_ID, so putting both into one Bundle leaves only the
     * value written last.
     */
    public static final String REQ_BUNDLE_NEW_CATEGORY_ID = "category_id";
	
	public static final String START_AS_EXTERNAL_INSERT = "external";
	public static final String START_AS_PARTIALSYNC = "partial"; 
	public static final String START_AS_FULLSYNC = "full";
    
    /**
     * Together with MODE_TAG_FILTER below, the modes cover 0 to 4 with no value repeated.
     */
    public static final int MODE_NORMAL = 0;
    public static final int MODE_ADD_CONTENTS = 1;
    public static final int MODE_SEARCH = 2;
    public static final int MODE_PICKER = 4;
    
    public static final int MODE_TAG_FILTER = 3;
    
    public static final int PINBOARD_TEMPLATE_TYPE = 0;
    /**
     * Bundle keys are case-sensitive, so "locTag" and "locTagFilterList" must be read back with
     * exactly this spelling.
     */
    public static final String FRAGMENT_TEMPLATE_TYPE_ARG = "templateType";
    public static final String FRAGMENT_CATEGORY_ARG = "category";	
    public static final String FRAGMENT_TAG_ARG = "tag";
    public static final String FRAGMENT_LOCTAG_ARG = "locTag";
	public static final String FRAGMENT_VIEWTYPE_ARG = "viewType";
	public static final String FRAGMENT_LOCTAG_FILTER_LIST_ARG = "locTagFilterList";
	public static final String FRAGMENT_TAG_FILTER_LIST_ARG = "tagFilterList";
	public static final String FRAGMENT_MODE_ARG = "mode";	
    public static final String FRAGMENT_LIST_RESET = "listReset";

    
	/**
	 * Contiguous 0 to 5, with ALL at 0.
	 */
	public static final int SEARCH_CATEGORY_ALL = 0;
	public static final int SEARCH_CATEGORY_TEXT = 1;	
	public static final int SEARCH_CATEGORY_TAG = 2;	
	public static final int SEARCH_CATEGORY_MEMO = 3;
	public static final int SEARCH_CATEGORY_META_ALL = 4;
	public static final int SEARCH_CATEGORY_LOCATION = 5;
	public static final String DETAIL_VIEW_TAG_PREFIX = "detailview_";
	public static final String DETAIL_VIEW_INTENT_EXTRA_CLIPDATA_ID = "clipdata_id";
	public static final String DETAIL_VIEW_INTENT_EXTRA_CLIPDATA_TYPE = "clipdata_type";
	/**
	 * These four keys start with a capital "I", unlike the other extras, and Bundle lookups do not
	 * match other casings.
	 */
	public static final String DETAIL_VIEW_INTENT_EXTRA_IMAGE_W = "Image_w";
	public static final String DETAIL_VIEW_INTENT_EXTRA_IMAGE_H = "Image_h";
	public static final String DETAIL_VIEW_INTENT_EXTRA_IMAGE_SCREEN_X = "Image_x";
	public static final String DETAIL_VIEW_INTENT_EXTRA_IMAGE_SCREEN_Y = "Image_y";
	public static final String SELECTED_TAG = "selected_tag";
	public static final String CONTENT_IDS = "content_ids";

	/**
	 * Ends with a query parameter name and "=", so a value appended directly becomes that
	 * parameter's value.
	 */
	public static final String YOUTUBE_PREFIX_NAME = "http://www.youtube.com/watch?v=";
    public static final String META_KEY_YOUTUBE_PLAYID = "youtube_playid";
    
    /**
     * Ordered from 1.2 to 3.0, with no two values equal.
     */
    public static float CELL_IMAGE_SIZE_1_2 = 1.2f;
    public static float CELL_IMAGE_SIZE_1_3 = 1.3f;
    public static float CELL_IMAGE_SIZE_1_5 = 1.5f;
    public static float CELL_IMAGE_SIZE_2 = 2.0f;    
    public static float CELL_IMAGE_SIZE_3 = 3.0f;
    
    public static int TEXT_META_MAX_LENGTH = 3000;
    
    /**
     * Applied to a 2000-pixel dimension, 0.645 gives 1290 pixels.
     */
    public static float DETAILVIEW_TABLET_SCREEN_RATIO = 0.645F;
        
    public static String FAVORITEWIDGET_ACTION_DB_CHANGE = "com.samsung.android.app.pinboard.favoritewidget.CHANGE_DB_NOTI";
    
    public static int MAX_CAPACITY_EXPORT_SCC = 15;
    
    public static String SCRAPBOOKNAME = "Scrapbook";

    public static int REQ_CODE_SORT_BY_TAG = 2233;

    public static String DETAIL_VIEW_CLIPTYPE_YOUTUBE = "youtube";
    
    /**
     * Portrait width 0.56 and height 0.625 each have their own ratio, while landscape has only a
     * width ratio, 0.35.
     */
    public static float CREATECATEGORY_TABLET_SCREEN_WIDTH_RATIO_PORTRAIT = 0.56F;
    public static float CREATECATEGORY_TABLET_SCREEN_HEIGHT_RATIO_PORTRAIT = 0.625F;
    public static float CREATECATEGORY_TABLET_SCREEN_WIDTH_RATIO_LANDSCAPE = 0.35F;

    /**
     * Contiguous 0 to 4.
     */
    public static int CROP_SHAPE_NO_EFFECT = 0;
    public static int CROP_SHAPE_RECTANGLE = 1;    
    public static int CROP_SHAPE_SEGMENTATED = 2;
    public static int CROP_SHAPE_PIN_MODE = 3;
    public static int CROP_SHAPE_SHARE_VIA = 4;
    /**
     * 0x4d2 is 1234 decimal and 0x41 below is 65.
     */
    public static int REQ_CODE_OPTICAL_READER = 0x4d2;    
    
    public static int REQ_CODE_SHOW_WELCOME = 0x41;
    
    /**
     * An English literal, so it equals only an untranslated name.
     */
    public static String DEFAULT_CATEGORY_NAME_CHECK_VALUE = "My scraps";
    public static String VERIFICATION_LOG_TAG = "VerificationLog";
    
    public static final String SCC_TAG_JSONKEY = "tagObjs";
    public static final String SCC_META_JSONKEY = "metaObjs";

    public static final String SCC_HTML_PATH = "HTML";
    
    /**
     * The array reference is final but its elements are not, so any code writing into it changes
     * the export columns for every other user.
     */
    public static final String[] SCC_CONTENT_COLUMNS = new String[]{
        ClipColumns.TYPE,
        ClipColumns.CROP_TIME,
        ClipColumns.CROP_IMAGE_PATH,
        ClipColumns.CROP_IMAGE_WIDTH,
        ClipColumns.CROP_IMAGE_HEIGHT,
        ClipColumns.CROP_SHAPE,
        ClipColumns.FOCUS_RECT,
        ClipColumns.ORIGINAL_CONTENTS
    };
    
    /**
     * The trailing comma is allowed in a Java array initializer, and the array still has three
     * elements.
     */
    public static final String[] SCC_META_COLUMNS = new String[]{
        MetaColumns.KEY,
        MetaColumns.VALUE,
        MetaColumns.EXTRA_DATA,
    };

    /**
     * Both names come from TagListColumns, so the tag export reads "tag_id" and "tag_value".
     */
    public static final String[] SCC_TAG_COLUMNS = new String[]{
        TagListColumns.TAG_ID,
        TagListColumns.TAG_VALUE
    };
}
