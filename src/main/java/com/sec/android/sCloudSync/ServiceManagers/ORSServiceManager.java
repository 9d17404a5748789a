/*
 * Sends object-storage requests that upload, download, create folders, delete and read metadata
 * for one content id. Each URL is built as base + "/ors" + server path + "?action=..." + put auth
 * parameters + ctid. An API code is recorded with setLastApi before handleRequest runs. All calls
 * share one ORSResponse, so each result is replaced by the next call. Upload sends a multipart
 * body holding JSON metadata and the file content. Download writes the returned stream either to a
 * local path or into a byte buffer that getBuffer exposes afterwards. A missing base URL ends in
 * SyncException(3), and a JSON failure in SyncException(2).
 */
package com.sec.android.sCloudSync.ServiceManagers;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.sec.android.sCloudSync.NetworkUtils.NetworkResponse;
import com.sec.android.sCloudSync.Records.ORSResponse;
import com.sec.android.sCloudSync.Records.RecordORSItem;
import com.sec.android.sCloudSync.Tools.FileTool;
import com.sec.android.sCloudSync.Tools.UriTool;
import com.sec.android.sCloudSync.Util.LOG;
import com.sec.android.sCloudSync.Util.SyncException;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.List;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.sec.android.sCloudSync.ServiceManagers.KVSConstants.*;

/**
 * ORSService Manager Class.
 */

public class ORSServiceManager extends AbstractServiceManager implements
        IPDMServiceApiHelper {
    private static final String TAG = "ORSServiceManager";
    private static final String APP_ID_HEADER = "x-sc-appid";
    private static final String APP_ID = "YOUR_APP_ID";
    private static final String DETAIL = "; sw=" + Build.VERSION.RELEASE + "; android="
            + Build.VERSION.SDK_INT + "; DataSync=2.6.0";
    private static final String USER_AGENT = Build.MODEL + "; "
            + Build.DISPLAY + DETAIL;
    // Byte buffer for downloadFile.
    private byte[] mFileBuffer = null;

    /**
     * Single response object reused and returned by every request method.
     */
    ORSResponse mORSMetaResponse;

    public ORSServiceManager(Context context, String cid, ICloudServiceManager cloud) {
        super(context, cid, cloud);
        this.mORSMetaResponse = new ORSResponse();
        mNetClient.setServiceApiHelper(this);
    }

    public ORSResponse uploadFile(List<RecordORSItem> recordsSet, String file_name,
            String timestamp, String ors_filePath, String localFilePath, boolean useFilePath,
            byte[] fileArray) throws SyncException {
        // A null list returns null without a request. The useFilePath flag picks either
        // localFilePath or fileArray as the content, and the other one is ignored.
        if (recordsSet == null)
            return null;

        String baseUrl = mCloudServiceManager.getAuthManager().getBaseUrl();
        if (baseUrl == null) {
            LOG.f(TAG, "There is NO Base URL.");
            throw new SyncException(3);
        }
        StringBuilder url = new StringBuilder(baseUrl);
        url.append("/ors").append(ors_filePath);
        url.append("?action=upload");
        url.append(mCloudServiceManager.getAuthManager().getPutApiParams(mCid));
        // file_name is percent-encoded and timestamp is appended as given, for example
        // "?action=upload" + params + "&file_name=a.jpg&timestamp=123".
        url.append("&file_name=").append(Uri.encode(file_name));
        url.append("&timestamp=").append(timestamp);
        UriTool.addUriParameter(url, CTID, mCloudServiceManager.getCtid());

        Iterator<RecordORSItem> it = recordsSet.iterator();

        RecordORSItem temp;
        JSONObject insertKeyObject;
        JSONArray setkeys = new JSONArray();
        LOG.i(TAG, "RecordFileItem Size = " + recordsSet.size());

        // JSONObject Metadata
        JSONObject metadata = new JSONObject();

        // MultipartEntity construct for uploading files.
        MultipartEntity mpEntity = new MultipartEntity(null, "AaB03x", null);

        // A conversion failure for any record stops the upload before a request is made.
        try {
            while (it.hasNext()) {
                temp = it.next();
                insertKeyObject = (JSONObject) temp.toJSON();
                setkeys.put(insertKeyObject);
            }
            // The records are wrapped as {"metadata":[...]} and sent as the first part, typed as
            // JSON in UTF-8.
            metadata.put("metadata", setkeys);
            // [Metadata] for multipart entity.
            mpEntity.addPart("metadata",
                    new StringBody(metadata.toString(),
                            "application/json", Charset.forName("UTF-8")));

            // [File Body] for multipart entity.
            // In case of FileBody
            if (useFilePath) {
                // The file is sent as a part named "file", with file_name as its filename and
                // octet-stream as its type.
                FileBody frb = new FileBody(new File(localFilePath),
                        file_name, "application/octet-stream","binary");
                mpEntity.addPart("file", frb);
                // In case of ByteArrayBody
            } else {
                // Uses the in-memory bytes in place of a file. The part keeps the same name "file"
                // and the same filename.
                ByteArrayBody bab = new ByteArrayBody(fileArray,
                        "application/octet-stream", file_name);
                mpEntity.addPart("file", bab);
            }
        } catch (JSONException e) {
            LOG.f(TAG, "JSON PARSER Exception.");
            throw new SyncException(2);
        } catch (UnsupportedEncodingException e) {
            LOG.f(TAG, "UnsupportedEncodingException");
            // The StringBody encoding error becomes SyncException(1), which keeps it apart from
            // JSON failures (2).
            throw new SyncException(1);
        }

        mCloudServiceManager.setLastApi(API.ORS.UPLOAD);
        handleRequest(2, url.toString(),
                mORSMetaResponse,
                mpEntity);

        return mORSMetaResponse;
    }

    public ORSResponse downloadFile(String ors_filePath, String localFilePath, boolean isByteArray)
            throws SyncException, IOException {

        String baseUrl = mCloudServiceManager.getAuthManager().getBaseUrl();
        if (baseUrl == null) {
            LOG.f(TAG, "There is NO Base URL.");
            throw new SyncException(3);
        }

        // make URL
        StringBuilder url = new StringBuilder(baseUrl);
        // Download uses the put auth parameters and ctid in the same way as the other storage
        // calls.
        url.append("/ors").append(ors_filePath);
        url.append("?action=download");
        url.append(mCloudServiceManager.getAuthManager().getPutApiParams(mCid));
        UriTool.addUriParameter(url, CTID, mCloudServiceManager.getCtid());

        try {
            mCloudServiceManager.setLastApi(API.ORS.DOWNLOAD);
            NetworkResponse resp = handleRequest(4, url.toString(),
                    mORSMetaResponse);

            // A stream reply is consumed here. The shared response is cleared and then filled with
            // {"rcode":0} so the caller sees success. Any other reply is returned as handleRequest
            // left it.
            if (resp.isFileStream()) {
                try {
                    mORSMetaResponse.clear();
                    if (isByteArray) {
                        // Reads the whole stream into memory and keeps it for getBuffer. Otherwise
                        // the stream is written to localFilePath.
                        byte[] byteArr = FileTool.getByteArr(resp.getFileInStream());
                        setBuffer(byteArr);
                    } else {
                        FileTool.writeToFile(resp.getFileInStream(), localFilePath);
                    }
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("rcode", 0);
                    mORSMetaResponse.fromJSON(jsonObject.toString());

                } catch (IOException e) {
                    LOG.f(TAG, "IOException occured while "
                            + "Http Request, caused by : "
                            + e.getMessage());
                    throw e;
                } catch (JSONException e) {
                    LOG.f(TAG, "JSON PARSER Exception");
                    // Wraps the JSON failure in an IOException, so both local failures leave the
                    // method as IOException and pass by the SyncException handler below.
                    throw new IOException(e);
                }
            }
        } catch (SyncException e) {
            // Any sync failure is remapped: code 4 becomes an IOException with no message, and
            // every other code becomes SyncException(4).
            if (e.getmExceptionCode() == 4) {
                throw new IOException();
            } else {
                throw new SyncException(4);
            }

        }
        return mORSMetaResponse;
    }

    public byte[] getBuffer() {
        // Returns the stored array itself, because setBuffer keeps the reference it is given.
        return mFileBuffer;
    }

    private void setBuffer(byte[] byteArr) {
        mFileBuffer = byteArr;
    }

    /**
     * Builds the same {"metadata":[...]} object as uploadFile but sends it as a plain string body
     * instead of a multipart part. The list must not be null, because it is iterated directly.
     */
    public ORSResponse createFolder(List<RecordORSItem> recordsSet, String ors_folderPath,
            String folder_name, String timestamp) throws SyncException {
        String baseUrl = mCloudServiceManager.getAuthManager().getBaseUrl();

        if (baseUrl == null) {
            LOG.f(TAG, "There is NO Base URL.");
            throw new SyncException(3);

        }

        StringBuilder url = new StringBuilder(baseUrl);
        url.append("/ors").append(ors_folderPath);
        url.append("?action=create");
        url.append(mCloudServiceManager.getAuthManager().getPutApiParams(mCid));
        // The folder name is percent-encoded and the timestamp is appended as given, after the
        // put parameters.
        url.append("&folder_name=").append(Uri.encode(folder_name));
        url.append("&timestamp=").append(timestamp);
        UriTool.addUriParameter(url, CTID, mCloudServiceManager.getCtid());

        Iterator<RecordORSItem> it = recordsSet.iterator();
        RecordORSItem temp;
        JSONObject insertKeyObject;
        JSONArray setkeys = new JSONArray();
        LOG.i(TAG, "RecordDataItem Size = " + recordsSet.size());

        // JSONObject Metadata
        JSONObject metadata = new JSONObject();
        try {
            while (it.hasNext()) {
                temp = it.next();
                insertKeyObject = (JSONObject) temp.toJSON();
                setkeys.put(insertKeyObject);
            }
            metadata.put("metadata", setkeys);
        } catch (JSONException e) {
            LOG.f(TAG, "JSON PARSER Exception");
            throw new SyncException(2);
        }

        mCloudServiceManager.setLastApi(API.ORS.CREATE);
        handleRequest(0, url.toString(), mORSMetaResponse,
                metadata.toString());

        return mORSMetaResponse;
    }

    public ORSResponse deleteFile(String ors_filePath) throws SyncException {
        String baseUrl = mCloudServiceManager.getAuthManager().getBaseUrl();

        if (baseUrl == null) {
            LOG.f(TAG, "There is NO Base URL.");
            throw new SyncException(3);
        }
        StringBuilder url = new StringBuilder(baseUrl);
        url.append("/ors").append(ors_filePath);
        url.append("?action=delete");

        url.append(mCloudServiceManager.getAuthManager().getPutApiParams(mCid));
        UriTool.addUriParameter(url, CTID, mCloudServiceManager.getCtid());

        mCloudServiceManager.setLastApi(API.ORS.DELETE);

        // Sends the path and action only, with no body.
        handleRequest(0, url.toString(), mORSMetaResponse);
        return mORSMetaResponse;
    }

    public ORSResponse getMetadata(String ors_filePath, String key) throws SyncException {
        String baseUrl = mCloudServiceManager.getAuthManager().getBaseUrl();

        if (baseUrl == null) {
            LOG.f(TAG, "There is NO Base URL.");
            throw new SyncException(3);
        }

        StringBuilder url = new StringBuilder(baseUrl);
        url.append("/ors").append(ors_filePath);
        url.append("?action=get");
        url.append(mCloudServiceManager.getAuthManager().getPutApiParams(mCid));
        UriTool.addUriParameter(url, CTID, mCloudServiceManager.getCtid());

        // key is optional. When it is null no key parameter is sent; for example, "size" adds
        // "&key=size".
        if (key != null) {
            url.append("&key=" + key);
        }

        mCloudServiceManager.setLastApi(API.ORS.GET);
        handleRequest(5, url.toString(), mORSMetaResponse);
        return mORSMetaResponse;
    }

    @Override
    public void addHeaderForApi(HttpUriRequest request) {
        // Same app id header as the key-value manager, added to each request.
        request.addHeader(APP_ID_HEADER, APP_ID);
    }

    @Override
    public String getUserAgent() {
        return USER_AGENT;
    }

    
}// End of ORSServiceManager Class.
