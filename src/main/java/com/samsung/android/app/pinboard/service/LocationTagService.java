/*
 * Links clipped items to shared place records and keeps those records' address text current, as a
 * started service that cannot be bound. A content observer on the location-changed URI debounces
 * notifications through a static Handler. A numeric last segment schedules a grouping task. That
 * task reads each unlinked clip's "location" meta value and links the clip to a location row
 * within 500 m, or to a newly inserted geocoded row. The "location_changed" segment schedules
 * deletion of location rows that no clip references. Start actions re-geocode rows ("full",
 * "partial") or accept coordinates and address parts from another component ("external"), while
 * flags and task-status fields decide which work may start.
 */
package com.samsung.android.app.pinboard.service;

import android.app.Service;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.samsung.android.app.pinboard.Constants;
import com.samsung.android.app.pinboard.util.SemLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationTagService extends Service {

    public static final String TAG = "PinboardLocation";
    /**
     * Last path segment that marks a cleanup request; any other segment is read as a numeric clip
     * id.
     */
    private final String uriLocation = "location_changed";
    /**
     * Radius in meters: a point closer than this to a stored location counts as the same place.
     */
    private final int PLACE_BOUNDARY_IN_MITER = 500;
    /**
     * Debounce window: each observer notification within it replaces the queued message of the
     * same kind, so a burst yields one message.
     */
    private final long DELAY_ON_CHANGE = 3000;
    private final long DELAY_AFTER_GROUPING = 4000;
    /**
     * These flags record whether a delayed message of each kind is queued, so a newer notification
     * removes it before posting its own.
     */
    private boolean bWaitingOnChangeDelayedMessage = false;
    private boolean bWaitingGroupingFinishDelayedMessage = false;
    private boolean bWaitingRemoveCheckDelayedMessage = false;
    /**
     * Boundary for the next grouping scan. The handler passes the current value to a new task and
     * then stores the message's arg1, and a finished grouping task resets it to 0. Example: a
     * message with arg1 7 starts a task scanning ids above 0 and leaves 7 here until that task
     * finishes.
     */
    private long beforeID = 0;

    /**
     * Out-parameter: the address parsers write the short place name here while returning the full
     * delimited tag.
     */
    public class PlaceInfo {
        String place = null;

        PlaceInfo() {}
    }

    /**
     * Message codes handled by the shared Handler in init().
     */
    private final int MSG_INCOME_NEW_LOCATION = 0;
    private final int MSG_FINISH_GROUPING = 1;
    private final int MSG_REMOVE_LOCATION_CHECK = 2;

    /**
     * Static; onCreate clears it so each new instance of the service builds its own, and onDestroy
     * drops the messages still queued on it.
     */
    private static Handler mHandler = null;
    /**
     * Appended after every address part, so a non-empty tag always ends with this character.
     */
    public final char MEANINGFUL_TAG_DELIMITER = '|';

    /**
     * Task references are kept so onStartCommand can cancel a partial run and isAllTaskIdle can
     * inspect each task's status.
     */
    LocationTagUpdateTask mLocationTagFullUpdateTask = null;
    LocationTagUpdateTask mLocationTagPartialUpdateTask = null;
    LocationGroupingTask mLocationGroupingTask = null;

    /**
     * The observer's Handler is created on the thread that constructs the service, so onChange and
     * the flag updates run there.
     */
    private ContentObserver mTagObserver = new ContentObserver(new Handler()) {

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange);
            // A notification carries either the cleanup marker or a clip id, and each kind keeps
            // at most one queued message.
            if (uri != null) {
                Message msg = new Message();
                SemLogger.info(TAG, "uri = " + uri.toString());
                String id = uri.getLastPathSegment();

                if (uriLocation.equalsIgnoreCase(id)) {
                    if (bWaitingRemoveCheckDelayedMessage)
                        mHandler.removeMessages(MSG_REMOVE_LOCATION_CHECK);
                    msg.what = MSG_REMOVE_LOCATION_CHECK;
                    bWaitingRemoveCheckDelayedMessage = true;
                } else {
                    if (bWaitingOnChangeDelayedMessage)
                        mHandler.removeMessages(MSG_INCOME_NEW_LOCATION);
                    msg.what = MSG_INCOME_NEW_LOCATION;
                    // Here the segment must be a decimal clip id; it travels in arg1 and becomes
                    // the next grouping scan's boundary.
                    msg.arg1 = Integer.valueOf(id);
                    bWaitingOnChangeDelayedMessage = true;
                }
                mHandler.sendMessageDelayed(msg, DELAY_ON_CHANGE);
            }
        }
    };

    /**
     * Turns a "latitude;longitude" meta value into a location row id. It returns the first stored
     * row within 500 m, or inserts a new geocoded row. It returns -1 for empty input, a parse or
     * provider exception, a nearby row with no address, or a new row whose geocoding failed.
     * Example: "37.5;127.0" sets lati 37.5 and longi 127.0; fields after the second are ignored,
     * and a single field leaves longi at 0.
     */
    private long checkDistance(String locationValue) {

        double lati = 0;
        double longi = 0;
        long row = -1;

        Cursor locCursor = null;
        float[] results = new float[1];
        String locale = Locale.getDefault().toString();

        if (!TextUtils.isEmpty(locationValue)) {
            String[] location = locationValue.split(";");
            try {
                int index = 0;
                for (String item : location) {
                    if (index == 0) {
                        lati = Double.valueOf(item);
                    } else if (index == 1) {
                        longi = Double.valueOf(item);
                    }
                    index++;
                }
                // Rows are scanned in provider order and the first one inside the radius wins, not
                // the nearest one.
                locCursor = getContentResolver().query(Constants.LOCATION_URI, null, null, null, null);
                if (locCursor != null) {
                    try {
                        if (locCursor.moveToFirst()) {
                            do {
                                String address = locCursor.getString(locCursor
                                        .getColumnIndex("location_info"));
                                double srclatitude = locCursor.getDouble(locCursor
                                        .getColumnIndex("latitude"));
                                double srclongitude = locCursor.getDouble(locCursor
                                        .getColumnIndex("longitude"));
                                row = locCursor.getLong(locCursor.getColumnIndex("_id"));
                                Location.distanceBetween(srclatitude, srclongitude,
                                        lati, longi, results);
                                // distanceBetween writes the distance in meters into results[0].
                                if (results[0] < PLACE_BOUNDARY_IN_MITER) {
                                    SemLogger.debug(TAG, "checkDistance. new item is in id(" + row + ") distance");
                                    // A nearby row still lacking location_info yields -1, so
                                    // insertLocationProc leaves the clip unlinked for now.
                                    if (address == null) {
                                        return -1;
                                    }
                                    return row;
                                }
                            } while (locCursor.moveToNext());
                        }
                    } finally {
                        // The finally block closes the cursor on the early returns above as well.
                        if (locCursor != null)
                            locCursor.close();
                    }
                }
                // No known location nearby: insert a new one.
                PlaceInfo place = new PlaceInfo();
                // getAddress returns null when offline or when geocoding fails; the row is still
                // inserted with null location_info, which a later partial update selects and fills
                // in.
                String newAddress = getAddress(lati, longi, locale, place);
                ContentValues values = new ContentValues();
                values.put("latitude", lati);
                values.put("longitude", longi);
                values.put("location_info", newAddress);
                values.put("place", place.place);
                values.put("locale", locale);

                Uri insertedUri = getContentResolver().insert(Constants.LOCATION_URI, values);
                if (insertedUri != null) {
                    // The new row id is taken from the last segment of the returned URI.
                    row = Long.valueOf(insertedUri.getLastPathSegment());
                    if (newAddress == null) {
                        SemLogger.debug(TAG, "new location is inserted id : " + row + "but address fail. return -1");
                        return -1;
                    }
                    SemLogger.debug(TAG, "new address is inserted id : " + row);
                    return row;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Reverse-geocodes one point and formats it with parseAddress, also filling the caller's
     * PlaceInfo. It returns null when offline, when the geocoder throws IOException, or when it
     * finds no address. A null locale falls back to the device default.
     */
    private String getAddress(double latitude, double longitude, String locale,
            PlaceInfo place) {
        if (!isOnline(this)) {
            return null;
        }
        SemLogger.error(TAG, "TRY getAddress.");

        StringBuilder sb = new StringBuilder();
        Geocoder geoCoder = null;

        if (locale == null) {
            geoCoder = new Geocoder(getApplicationContext(), Locale.getDefault());
            locale = Locale.getDefault().toString();
        } else {
            String[] localeParts = locale.split("_");
            geoCoder = new Geocoder(getApplicationContext(), new Locale(localeParts[0],
                    localeParts.length > 1 ? localeParts[1] : ""));
        }
        List<Address> addresses = null;
        Address addr = null;
        try {
            // Only the first candidate address is requested and used.
            addresses = geoCoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null && addresses.size() > 0) {
                addr = addresses.get(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
            SemLogger.error(TAG, "getAddress. addr is null");
            addr = null;
        }
        if (addr != null) {
            sb.append(parseAddress(addr, place));
            return sb.toString();
        }
        return null;
    }

    /**
     * Example: locality "A", no admin area, sub-admin "B", thoroughfare "C" gives "A|B|C|" with
     * place "C"; if every field is null the result is "" and place stays null.
     */
    private String parseAddress(Address addr, PlaceInfo place) {
        // Delimited address tag; the last non-null of locality/thoroughfare becomes the place.
        StringBuilder sb = new StringBuilder();
        String loc = addr.getLocality();
        if (loc != null) {
            sb.append(loc).append(MEANINGFUL_TAG_DELIMITER);
            place.place = loc;
        }
        loc = addr.getAdminArea();
        if (loc != null) {
            sb.append(loc).append(MEANINGFUL_TAG_DELIMITER);
        }
        loc = addr.getSubAdminArea();
        if (loc != null) {
            sb.append(loc).append(MEANINGFUL_TAG_DELIMITER);
        }
        loc = addr.getThoroughfare();
        if (loc != null) {
            sb.append(loc).append(MEANINGFUL_TAG_DELIMITER);
            place.place = loc;
        }

        return sb.toString();
    }

    /**
     * Reads indexes 0, 2, 3 and 4; index 1 is skipped and index 5 holds the locale used by
     * insertFromExternal. The caller guarantees at least six elements. Example: {"A", x, null,
     * "B", "C", locale} gives "A|B|C|" with place "C".
     */
    private String parseKnownAddress(String[] locAddr, PlaceInfo place) {
        // Same tag layout as parseAddress, built from externally supplied parts.
        StringBuilder sb = new StringBuilder();
        String loc = locAddr[0];
        if (loc != null) {
            sb.append(loc).append(MEANINGFUL_TAG_DELIMITER);
            place.place = loc;
        }
        loc = locAddr[2];
        if (loc != null) {
            sb.append(loc).append(MEANINGFUL_TAG_DELIMITER);
        }
        loc = locAddr[3];
        if (loc != null) {
            sb.append(loc).append(MEANINGFUL_TAG_DELIMITER);
        }
        loc = locAddr[4];
        if (loc != null) {
            sb.append(loc).append(MEANINGFUL_TAG_DELIMITER);
            place.place = loc;
        }

        return sb.toString();
    }

    /**
     * Builds the shared Handler when it is null and registers the observer on every call;
     * onDestroy undoes the registration and drops queued messages.
     */
    private void init() {
        if (mHandler == null) {
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                    switch (msg.what) {
                        // The new task scans clips above the previous boundary, and only then is
                        // the boundary moved to this message's id. Messages posted by an update
                        // task carry arg1 0.
                        case MSG_INCOME_NEW_LOCATION:
                            bWaitingOnChangeDelayedMessage = false;
                            LocationGroupingTask doLocationgGroping = new
                                    LocationGroupingTask(beforeID);
                            mLocationGroupingTask = doLocationgGroping;
                            mLocationGroupingTask.execute();

                            beforeID = msg.arg1;
                            break;

                        // Cleanup runs only when no task is pending or running; otherwise this
                        // request is dropped, not requeued.
                        case MSG_REMOVE_LOCATION_CHECK:
                            bWaitingRemoveCheckDelayedMessage = false;
                            if (isAllTaskIdle()) {
                                removeUselessLocation();
                            }
                            break;
                        // Starts a partial update unless one is already pending or running.
                        case MSG_FINISH_GROUPING:
                            bWaitingGroupingFinishDelayedMessage = false;
                            // notification update for location.
                            if (mLocationTagPartialUpdateTask != null &&
                                    (mLocationTagPartialUpdateTask.getStatus() ==
                                            LocationTagUpdateTask.Status.PENDING ||
                                            mLocationTagPartialUpdateTask
                                                    .getStatus() ==
                                                    LocationTagUpdateTask.Status.RUNNING)) {
                                SemLogger.debug(TAG, "MSG_FINISH_GROUPING updateStatus : " +
                                        mLocationTagPartialUpdateTask.getStatus().toString());
                            } else {
                                mLocationTagPartialUpdateTask = new
                                        LocationTagUpdateTask(true);
                                mLocationTagPartialUpdateTask.execute();
                            }
                            break;
                    }
                }
            };
        }
        registerTagObserver();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SemLogger.debug(TAG, "LocationTagService onCreate");
        mHandler = null;
        init();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Starts work only when the intent is non-null and a network is active; otherwise only
     * START_STICKY is returned. A sticky restart redelivers a null intent, so after a restart the
     * service only re-runs onCreate.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SemLogger.debug(TAG, "LocationTagService onStartCommand");
        if (intent != null && isOnline(this)) {
            String action = intent.getAction();
            if (action != null && "full".equals(action)) {

                // A full run supersedes a running partial one; the partial loop checks isCancelled
                // between rows and stops early.
                if ((mLocationTagPartialUpdateTask != null) &&
                        (mLocationTagPartialUpdateTask.getStatus() ==
                                LocationTagUpdateTask.Status.RUNNING)) {
                    mLocationTagPartialUpdateTask.cancel(true);
                }
                mLocationTagFullUpdateTask = new LocationTagUpdateTask(false);
                mLocationTagFullUpdateTask.execute();

            } else if (action != null && "partial".equals(action)) {

                // Unlike "full", this starts a new partial task without checking whether one is
                // already running.
                mLocationTagPartialUpdateTask = new LocationTagUpdateTask(true);
                mLocationTagPartialUpdateTask.execute();

            } else if (action != null && "external".equals(action)) {

                // External data is applied only when no task is pending or running, so it cannot
                // race a grouping or update pass; otherwise the intent is ignored. location_value
                // holds latitude, longitude and clip id, and location_address holds address parts
                // with the locale at index 5.
                if (isAllTaskIdle() == true) {
                    double[] locationValue = intent.getDoubleArrayExtra("location_value");
                    String[] locationAddress = intent.getStringArrayExtra("location_address");

                    insertFromExternal(locationValue, locationAddress);
                }
            }

        }

        return START_STICKY;
    }

    /**
     * Re-geocodes location rows on a background thread. When a partial run updated at least one
     * row, onPostExecute queues a grouping message after the debounce delay, so clips waiting on
     * those rows can be linked.
     */
    private class LocationTagUpdateTask extends AsyncTask<Void, Void, Boolean> {
        private boolean bPartial = false;
        private boolean bToDoGrouping = false;

        public LocationTagUpdateTask(boolean partial) {
            bPartial = partial;
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
            bToDoGrouping = updateAllLocation(bPartial);

            return bToDoGrouping;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            if (result != null && result == true) {
                Message msg = new Message();
                msg.what = MSG_INCOME_NEW_LOCATION;
                mHandler.sendMessageDelayed(msg, DELAY_ON_CHANGE);
                bWaitingOnChangeDelayedMessage = true;
            }
            bToDoGrouping = false;
            bPartial = false;
            super.onPostExecute(result);
        }
    }

    /**
     * Runs insertLocationProc with the boundary captured when the task was created; on completion
     * it clears the shared boundary so the next scan covers all unlinked clips.
     */
    private class LocationGroupingTask extends AsyncTask<Void, Void, Boolean> {
        private long beforeTaskLastID = 0;

        public LocationGroupingTask(long id) {
            beforeTaskLastID = id;
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
            return insertLocationProc(beforeTaskLastID);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            beforeTaskLastID = 0;
            beforeID = 0;
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    @Override
    public void onDestroy() {
        unregisterTagObserver();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private void registerTagObserver() {
        getContentResolver().registerContentObserver(Constants.LOCATION_CHANGED_URI, true,
                mTagObserver);
    }

    private void unregisterTagObserver() {
        getContentResolver().unregisterContentObserver(mTagObserver);
    }

    /**
     * Reports online when the active network is connected or connecting; no active network counts
     * as offline.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm;
        NetworkInfo netInfo;
        boolean bIsOnline = true;

        cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        netInfo = cm.getActiveNetworkInfo();

        if (netInfo == null || !netInfo.isConnectedOrConnecting()) {
            SemLogger.debug(TAG, "isOnline() : false");
            bIsOnline = false;
        }

        return bIsOnline;
    }

    /**
     * In full mode it rewrites every location row. In partial mode it touches only rows with no
     * address or with a locale string that differs from the current one (for example "en_US"
     * against "ko_KR"). It returns true only in partial mode, and only when at least one row was
     * updated. Rows whose geocoding fails stay unchanged, so the next partial run selects them
     * again.
     */
    private boolean updateAllLocation(boolean partial) {
        boolean ret = false;
        String selection = null;
        String locale = Locale.getDefault().toString();

        if (partial == true)
            selection = "location_info" + " IS NULL " + "OR " + "locale" + " <> \'"
                    + locale + "\'";

        SemLogger.debug(TAG, "updateAllLocation. Is mode Partial? : " + partial);
        Cursor cursor = getContentResolver().query(Constants.LOCATION_URI, null,
                selection, null, "_id ASC");
        ContentValues values = new ContentValues();
        try {
            StringBuilder sb = new StringBuilder();
            PlaceInfo place;
            if (cursor != null && cursor.moveToFirst()) {
                SemLogger.debug(TAG, "update to do : " + cursor.getCount());
                do {
                    // Cancellation is checked only in partial mode and only between rows; a row
                    // already being geocoded still finishes.
                    if (mLocationTagPartialUpdateTask != null && partial == true &&
                            mLocationTagPartialUpdateTask.isCancelled()) {
                        SemLogger.debug(TAG, "PartialUpdateTask stop!!");
                        return ret;
                    }
                    sb.setLength(0);
                    long id = cursor.getLong(cursor.getColumnIndex("_id"));
                    double lati = cursor.getDouble(cursor.getColumnIndex("latitude"));
                    double longi = cursor.getDouble(cursor.getColumnIndex("longitude"));
                    place = new PlaceInfo();
                    String newAddress = getAddress(lati, longi, locale, place);
                    if (newAddress != null) {
                        values.clear();
                        values.put("location_info", newAddress);
                        values.put("locale", locale);
                        values.put("place", place.place);
                        String where = "_id" + " = " + id;
                        getContentResolver().update(Constants.LOCATION_URI, values, where, null);
                        if (partial == true)
                            ret = true;
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return ret;
    }

    /**
     * Walks clips whose location_id is null and whose _id exceeds latestID, in ascending order,
     * and links each one to a location row. A clip with no "location" meta row gets location_id
     * -1, which keeps it out of later scans because they select only null ids. Example: latestID 0
     * scans every unlinked clip. The method always returns true.
     */
    private boolean insertLocationProc(long latestID) {

        String[] projection = {
                "_id",
                "location_id",
        };
        Cursor cursor = null;
        Cursor metaCursor = null;
        long insertedRow = 0;

        String selection = "location_id" + " IS NULL AND " + "_id" + " > " +
                String.valueOf(latestID);
        SemLogger.info(TAG, "insertLocationProc selection : " + selection);
        try {
            cursor = getContentResolver().query(Constants.CLIPPED_DATA_URI,
                    projection, selection, null, "_id ASC");
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    long id = cursor.getLong(cursor.getColumnIndex("_id"));

                    // Only the first meta row found for the clip is used.
                    if (id > 0) {
                        selection = "clipdata_id" + " =" + id + " AND meta_key = \'" +
                                "location" + "'";
                        SemLogger.debug(TAG, "locationProc clipdata_id:" + id);
                        metaCursor = getContentResolver().query(Constants.META_URI,
                                null, selection, null, null);
                        try {
                            if (metaCursor != null && metaCursor.getCount() == 0) {
                                SemLogger.debug(TAG, "locationProc id doesn't have meta location. id = " + id);
                                ContentValues values = new ContentValues();
                                values.put("location_id", -1L);
                                Uri uri = ContentUris.withAppendedId(
                                        Constants.LOCATION_CLIPDATA_URI, id);

                                getContentResolver().update(uri, values, null, null);
                            } else if (metaCursor != null && metaCursor.moveToFirst()) {
                                String key = metaCursor.getString(metaCursor
                                        .getColumnIndex("meta_key"));
                                String value = metaCursor.getString(metaCursor
                                        .getColumnIndex("meta_value"));
                                if ("location".equals(key)) {
                                    insertedRow = checkDistance(value);

                                }
                                // Only a positive id from checkDistance is written; otherwise
                                // location_id stays null and the clip is retried in a later scan.
                                if (insertedRow > 0) {
                                    SemLogger.debug(TAG, "clipID(" + id + ") has locID(" + insertedRow + ").");
                                    ContentValues values = new ContentValues();
                                    values.put("location_id", insertedRow);
                                    Uri uri = ContentUris.withAppendedId(
                                            Constants.LOCATION_CLIPDATA_URI, id);
                                    getContentResolver().update(uri, values, null, null);

                                }
                            }

                        } finally {
                            if (metaCursor != null) {
                                metaCursor.close();
                            }
                        }
                    }
                } while (cursor.moveToNext());
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return true;
    }

    /**
     * Deletes every location row that no clip references through location_id. It first collects
     * their ids while scanning and then issues the deletes after the scan finishes. A failed clip
     * query (null cursor) also counts as unreferenced.
     */
    private void removeUselessLocation() {
        SemLogger.debug(TAG, "removeUselessLoc");
        Cursor locCursor = null;
        Cursor metaCursor = null;
        ArrayList<Long> idToDelete = new ArrayList<Long>();

        locCursor = getContentResolver().query(Constants.LOCATION_URI, null, null, null, null);
        try {
            if (locCursor != null) {
                if (locCursor.moveToFirst()) {
                    do {
                        long location_id = locCursor.getLong(locCursor
                                .getColumnIndex("_id"));
                        if (location_id > 0) {

                            String selection = "location_id" + " = " + location_id;
                            metaCursor = getContentResolver().query(Constants.CLIPPED_DATA_URI,
                                    null, selection, null, null);
                            if (metaCursor == null || metaCursor.getCount() == 0) {
                                // insert deletable location_id into list.
                                SemLogger.debug(TAG, "delete id : " + location_id);
                                idToDelete.add(location_id);
                            }
                            if (metaCursor != null) {
                                metaCursor.close();
                            }
                        }
                    } while (locCursor.moveToNext());
                    // delete row from table.
                    synchronized (idToDelete) {
                        for (long id : idToDelete) {
                            String selection = "_id" + " = " + id;
                            getContentResolver().delete(Constants.LOCATION_URI, selection, null);
                        }
                    }
                }
            }
        } finally {
            if (locCursor != null) {
                locCursor.close();
            }
        }
    }

    /**
     * A task that is null or FINISHED counts as idle; any task that is PENDING or RUNNING makes
     * the result false.
     */
    private boolean isAllTaskIdle() {
        boolean ret = true;

        if (mLocationTagPartialUpdateTask != null &&
                (mLocationTagPartialUpdateTask.getStatus() == AsyncTask.Status.PENDING ||
                        mLocationTagPartialUpdateTask.getStatus() == AsyncTask.Status.RUNNING)) {
            ret = false;
        }
        if (mLocationGroupingTask != null &&
                (mLocationGroupingTask.getStatus() == AsyncTask.Status.PENDING ||
                        mLocationGroupingTask.getStatus() == AsyncTask.Status.RUNNING)) {
            ret = false;
        }

        if (mLocationTagFullUpdateTask != null &&
                (mLocationTagFullUpdateTask.getStatus() == AsyncTask.Status.PENDING ||
                        mLocationTagFullUpdateTask.getStatus() == AsyncTask.Status.RUNNING)) {
            ret = false;
        }

        if (ret)
            SemLogger.debug(TAG, "all task is idle");

        return ret;
    }

    /**
     * Applies coordinates and address parts supplied by another component, then links the given
     * clip to the resulting row. It returns -1 for short or null arrays, and also when a row
     * within 500 m already has a place. It returns 0 when the insert yields no URI, and otherwise
     * the row id. Example: locValue {37.0, 127.0, 42.0} gives clip id 42.
     */
    private long insertFromExternal(double[] locValue, String[] locAddr) {
        long row = -1;
        if (locValue == null || locValue.length < 3
                || locAddr == null || locAddr.length < 6) {
            return row;
        }

        double lati = locValue[0];
        double longi = locValue[1];
        PlaceInfo place;
        String locale = locAddr[5];

        boolean bFound = false;
        // The clip id arrives as a double and is truncated to long.
        long clipID = (long) locValue[2];

        row = 0;
        Cursor locCursor = getContentResolver()
                .query(Constants.LOCATION_URI, null, null, null, null);
        try {
            float[] results = new float[1];

            if (locCursor != null && locCursor.moveToFirst()) {

                do {
                    String place_info = locCursor.getString(locCursor
                            .getColumnIndex("place"));
                    double srclatitude = locCursor.getDouble(locCursor
                            .getColumnIndex("latitude"));
                    double srclongitude = locCursor.getDouble(locCursor
                            .getColumnIndex("longitude"));
                    long id = locCursor.getLong(locCursor.getColumnIndex("_id"));

                    Location.distanceBetween(srclatitude, srclongitude,
                            lati, longi, results);
                    float distance = results[0];
                    // The first row within the radius decides: a row with a null place is filled
                    // in, and one that already has a place makes the method stop with -1 without
                    // linking.
                    if (distance < PLACE_BOUNDARY_IN_MITER &&
                            place_info == null) {
                        SemLogger.debug(TAG, "insertFromExternal. (" + id + ") is vacant addr field");
                        bFound = true;
                        row = id;
                        break;
                    } else if (distance < PLACE_BOUNDARY_IN_MITER &&
                            place_info != null) {
                        SemLogger.error(TAG, "insertFromExternal. (" + id + ") has alreay addr field.");

                        return -1;
                    }
                    results[0] = 0;
                } while (locCursor.moveToNext());
            }
        } finally {
            if (locCursor != null) {
                locCursor.close();
            }
        }

        place = new PlaceInfo();
        String newAddress = parseKnownAddress(locAddr, place);
        ContentValues values = new ContentValues();

        // A matched row keeps its stored coordinates and only gets the new address, place and
        // locale; otherwise a new row is inserted with the supplied coordinates.
        if (bFound) {
            int updatedCnt;
            values.put("location_info", newAddress);
            values.put("place", place.place);
            values.put("locale", locale);
            String where = "_id" + " = " + row;
            updatedCnt = getContentResolver().update(Constants.LOCATION_URI, values, where, null);
            SemLogger.debug(TAG, "new Known address is updated id : " + row + " updatedCnt = " + updatedCnt);
        } else {
            values.put("latitude", lati);
            values.put("longitude", longi);
            values.put("location_info", newAddress);
            values.put("place", place.place);
            values.put("locale", locale);

            Uri insertedUri = getContentResolver().insert(Constants.LOCATION_URI, values);
            if (insertedUri != null) {
                row = Long.valueOf(insertedUri.getLastPathSegment());
                SemLogger.debug(TAG, "new Known address is inserted id : " + row);
            }
        }

        // Row 0 means the insert produced no URI, so the clip is left unlinked.
        if (row > 0) {
            SemLogger.debug(TAG, "push locID(" + row + ") to clipID(" + clipID + ")");
            ContentValues cv = new ContentValues();
            cv.put("location_id", row);
            Uri uri = ContentUris.withAppendedId(
                    Constants.LOCATION_CLIPDATA_URI, clipID);
            getContentResolver().update(uri, cv, null, null);
        }

        return row;
    }

}
