/*
 * Supplies the string fragments and integer codes that the service managers join into request URLs
 * and use to record which call ran last. Path constants end in "?" or already carry an "?action="
 * query, so the managers can append auth parameters straight after them. The nested API interfaces
 * group numeric codes by service, one hundred-range per group. A manager passes one of these codes
 * to setLastApi before each request, and the cloud report calls later read it back to build their
 * result parameter.
 */
package com.sec.android.sCloudSync.ServiceManagers;

/**
 * KVSService Constants
 *
 */

public interface KVSConstants {
    public String CTID = "ctid";
    public String CDID = "cdid";
    public String DID = "did";

    public String GETKEYS = "/kvs/keys?";
    public String UPDATE = "/kvs/updates?";
    public String ITEM = "/kvs/item?";
    public String ITEMS = "/kvs/items?";
    public String TIMESTAMP = "/kvs/timestamp?";
    public String GETKEY = "/kvs/key?";
    /**
     * SET and DELETE already hold their action inside the query string, unlike the read paths
     * above that end in a bare "?".
     */
    public String SET = "/kvs/?action=set";
    public String DELETE = "/kvs/?action=delete";
    public String CLOUD_PREPARE = "/cloud/prepare?";
    public String CLOUD_START = "/cloud/start?";
    public String CLOUD_END = "/cloud/end?";
    /**
     * Trigger values for the cloud calls: servicePrepare always sends SYNC_SELF, while
     * serviceStart sends whichever trigger its caller passes.
     */
    public String SYNC_SELF = "sync_self";
    public String SYNC_PUSH = "sync_push";
    public String TRIGGER = "trigger";

    /**
     * RESULT names the query parameter. The two markers after it sit between the last API code and
     * the size; for example, last API 216, success and size "3" give "216r3", and a failure gives
     * "216e3".
     */
    public String RESULT = "result";
    public String RESULT_RCODE = "r";
    public String RESULT_ERROR = "e";
    public String RESULT_RCODE_SUC = "0";

    /**
     * Each fragment begins with "&" and ends with "=", so the managers append the value by plain
     * concatenation, as in "&count=" + 50.
     */
    public String COUNT = "&count=";
    public String START_TIMESTAMP = "&start_timestamp=";
    public String START = "&start=";

    /**
     * Constants representing the various API's.
     */
    public interface API {

        public interface KVS {
            /**
             * Key-value codes that KVSServiceManager stores with setLastApi before each request.
             */
            public static final int KEYS = 211;
            public static final int UPDATES = 212;
            public static final int ITEM = 213;
            public static final int ITEMS = 214;
            public static final int TIMESTAMP = 215;
            public static final int SET = 216;
            public static final int DELETE = 217;
        }

        public interface ORS {
            public static final int CREATE = 310;
            public static final int DELETE = 311;
            public static final int RENAME = 312;
            public static final int MOVE = 313;
            public static final int LIST = 314;
            public static final int UPLOAD = 315;
            public static final int DOWNLOAD = 316;
            public static final int COPY = 317;
            public static final int GET = 318;
            public static final int SET = 319;
        }

        public interface AUTH {
            public static final int GET_USER_INFO = 410;
            public static final int GET_USER_INFO_WEB = 411;
        }
        
        public interface SERVICE {
            /**
             * These fields have no static modifier but are still constants, because every field of
             * an interface is implicitly public, static and final.
             */
            public final int ACTIVATE = 510;
            public final int ACTIVATEON = 511;
            public final int DEACTIVATE = 512;
            public final int GET_DEVICE_LIST = 513;
        }

        public interface BNR {
            public static final int BACKUP_READY = 610;
            public static final int SET = 611;
            public static final int DELETE = 612;
            public static final int COMMIT = 613;
            public static final int ROLLBACK = 614;
            public static final int DETAILS = 615;
            public static final int RESTORE_EREADY = 616;
            public static final int RESTORE_KYES = 617;
            public static final int RESTORE_ITEM = 618;
            public static final int RESTORE_ITEMS = 619;
            public static final int CLEAR = 620;
            public static final int CLEARALL = 621;
            public static final int RELEASECLEARED = 622;
        }
        
        public interface QUOTA {
        	public static final int TOTAL = 710;
        	public static final int APPID = 711;
        	public static final int USER = 712;
        	public static final int CID = 713;
        	public static final int DEVICE = 714;    
        	public static final int ALL = 715;
        }

        public interface CLOUD {
            /**
             * PREPARE and START are recorded by servicePrepare and serviceStart. serviceEnd
             * records no code of its own.
             */
            public static final int PREPARE = 810;
            public static final int START = 811;
            public static final int END = 812;
        }
    }
}
