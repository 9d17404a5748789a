/*
 * Turns a latitude and longitude into a short place name for a clip: the street if the geocoder
 * gives one, otherwise the locality. The lookup runs off the main thread. On success the name is
 * also sent to an optional Handler, and LocationTagService is started with the coordinates, clip
 * id and address parts. The result then goes to an optional OnFinishCallback on the main thread.
 * Offline or on lookup failure the result is null and no service starts.
 */
package com.samsung.android.app.pinboard.ui.detailview;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.samsung.android.app.pinboard.service.LocationTagService;
import com.samsung.android.app.pinboard.util.SemLogger;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GetAddressAyncTask extends AsyncTask<Void, Void, String>{
    private Context mContext;
    private double mLatitude;
    private double mLongitude;
    private int mClipId;
    private OnFinishCallback mFinishCallback;
    private Handler mHandler;

    /**
     * Without a handler, no message is posted; only the finish callback gets the result.
     */
    public GetAddressAyncTask(Context context, int clipId, double latitude, double longitude) {
        this(context, clipId, latitude, longitude, null);
    }

    public GetAddressAyncTask(Context context, int clipId, double latitude, double longitude, Handler handler) {
        mContext = context;
        mClipId = clipId;
        mLatitude = latitude;
        mLongitude = longitude;
        mHandler = handler;
    }

    /**
     * Must be set before the task runs to receive the result; onFinish runs on the main thread.
     */
    public void setOnFinishCallback(OnFinishCallback finishCallback) {
        mFinishCallback = finishCallback;
    }

    @Override
    protected String doInBackground(Void... params) {
        // Runs on a worker thread because the Geocoder lookup blocks.
        return getAddress(mContext, mLatitude, mLongitude);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if(mFinishCallback != null) {
            mFinishCallback.onFinish(result);
        }
    }

    private String getAddress(Context context, double latitude, double longitude) {
        String currentAddress = null;
        Geocoder mGeocoder = new Geocoder(context, Locale.getDefault());
        // Address slots: 0 locality, 1 country, 2 admin area, 3 sub-admin area, 4 thoroughfare, 5
        // default locale; value slots: latitude, longitude and the clip id stored as a double.
        String[] location_address = new String[6];
        double[] location_value = new double[3];
        if (LocationTagService.isOnline(context)) {
            Intent service = new Intent(context, LocationTagService.class);
            service.setAction("external");
            try {
                // At most one result is asked for, and only the first is used.
                List<Address> addresses = mGeocoder.getFromLocation(latitude, longitude, 1);
                if (addresses != null && addresses.size() > 0) {
                    Address address = addresses.get(0);
                    if (address != null) {
                        location_address[4] = address.getThoroughfare();
                        location_address[0] = address.getLocality();
                        location_address[1] = address.getCountryName();
                        location_address[2] = address.getAdminArea();
                        location_address[3] = address.getSubAdminArea();
                        location_address[5] = Locale.getDefault().toString();
                        // The thoroughfare is preferred; when it is null, the locality is used,
                        // which may also be null.
                        currentAddress = location_address[4] == null ? location_address[0] : location_address[4];
                    }
                }
                // A null or empty name sends no message and starts no service.
                if (!TextUtils.isEmpty(currentAddress)) {
                    SemLogger.debug("GetAddressAyncTask", "get new address success");
                    if(mHandler != null) {
                        // Sent from the worker thread; the handler's own thread processes it.
                        Message message = new Message();
                        message.obj = currentAddress;
                        mHandler.sendMessage(message);
                    }
                    location_value[0] = latitude;
                    location_value[1] = longitude;
                    location_value[2] = mClipId;
                    service.putExtra("location_value",
                            location_value);
                    service.putExtra("location_address",
                            location_address);
                    mContext.startService(service);
                }

            } catch (IOException e) {
                // Only getFromLocation throws here, so the method then returns null.
                e.printStackTrace();
            }
        }
        return currentAddress;
    }

    public interface OnFinishCallback {
        void onFinish(String result);
    }
}
