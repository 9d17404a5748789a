/*
 * Builds and sends requests to the server's /ors paths to create folders, upload and download
 * files, delete, list and fetch records. Each public call reads the base URL from the session's
 * auth, then appends the path, an action, the device part from buildDidUrl and the form-encoded
 * ctid. It then stores a status code on the session and hands the URL to the inherited request
 * method along with the shared response object. All calls fill and return that single response, so
 * a caller must read it before the next call. The constructor registers this object as the
 * connection's header provider for the app id header and the user agent.
 */
package com.sec.android.sCloudSync.ors;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.sec.android.sCloudSync.kvs.KeyValueItem;
import com.sec.android.sCloudSync.kvs.KvsListResponse;
import com.sec.android.sCloudSync.network.HttpResult;
import com.sec.android.sCloudSync.support.DataSyncLog;
import com.sec.android.sCloudSync.support.SyncException;
import com.sec.android.sCloudSync.util.FileUtils;
import com.sec.android.sCloudSync.util.UrlParamUtils;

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

public class OrsServiceManager extends AbstractServiceManager implements RequestHeaderProvider {
    /**
     * Holds the OS release, the SDK level and a fixed DataSync version as semicolon-separated
     * key=value pairs, computed once when the class loads.
     */
    private static final String userAgentSuffix = new StringBuilder("; sw=").append(Build.VERSION.RELEASE).append("; android=").append(Build.VERSION.SDK_INT).append("; DataSync=").append("2.6.0").toString();
    /**
     * Device model, then the display build string, then the suffix, e.g. "MODEL; DISPLAY;
     * sw=RELEASE; android=SDK; DataSync=...". getUserAgent returns this.
     */
    private static final String userAgent = new StringBuilder(String.valueOf(Build.MODEL)).append("; ").append(Build.DISPLAY).append(userAgentSuffix).toString();
    /**
     * Only downloadFile with keepInMemory writes this, and the bytes stay until another in-memory
     * download replaces them.
     */
    private byte[] pendingBody = null;
    /**
     * One response instance shared by every request method; each call overwrites it and returns
     * the same reference.
     */
    KvsListResponse response = new KvsListResponse();

    public OrsServiceManager(Context context, String cid, SyncSession session) {
        super(context, cid, session);
        // Registers this object so the connection can ask it for the extra header and the user
        // agent.
        this.httpConnection.setHeaderProvider(this);
    }

    /**
     * Each item's JSON goes into a "metadata" array that is sent as the string body. An empty list
     * still sends {"metadata":[]}.
     */
    public KvsListResponse createFolder(List<KeyValueItem> list, String path, String folderName, String timestamp) throws SyncException {
        String url = this.session.getAuth().getBaseUrl();
        // Without a base URL no request can be built, so the method fails early with error 3.
        if (url == null) {
            DataSyncLog.info("ORSServiceManager", "There is NO Base URL.");
            throw new SyncException(3);
        }
        StringBuilder requestUrl = new StringBuilder(url);
        // timestamp is appended without encoding. folder_name and ctid go through URL
        // encoding.
        requestUrl.append("/ors").append(path).append("?action=create").append(this.session.getAuth().buildDidUrl(this.cid)).append("&folder_name=").append(Uri.encode(folderName)).append("&timestamp=").append(timestamp);
        // ctid is form-encoded by UrlParamUtils, so a space becomes '+', while Uri.encode above
        // gives %20.
        UrlParamUtils.appendEncodedParam(requestUrl, "ctid", this.session.getCtid());
        Iterator<KeyValueItem> iterRecordDataItem = list.iterator();
        JSONArray itemJson = new JSONArray();
        DataSyncLog.debug("ORSServiceManager", "RecordDataItem Size = " + list.size());
        JSONObject requestBody = new JSONObject();
        try {
            while (iterRecordDataItem.hasNext()) {
                itemJson.put(iterRecordDataItem.next().toJson());
            }
            requestBody.put("metadata", itemJson);
            // The status is stored on the shared session before sending, so it reflects the last
            // operation started.
            this.session.setStatus(310);
            request(0, requestUrl.toString(), this.response, requestBody.toString());
            return this.response;
        } catch (JSONException e) {
            DataSyncLog.info("ORSServiceManager", "JSON PARSER Exception");
            throw new SyncException(2);
        }
    }

    /**
     * Returns null and sends nothing when list is null. Otherwise it posts a multipart body: a
     * UTF-8 JSON "metadata" part holding every item, then a "file" part named fileName.
     */
    public KvsListResponse uploadFile(List<KeyValueItem> list, String fileName, String timestamp, String path, String filePath, boolean isLarge, byte[] buffer) throws SyncException {
        if (list != null) {
            String url = this.session.getAuth().getBaseUrl();
            if (url == null) {
                DataSyncLog.info("ORSServiceManager", "There is NO Base URL.");
                throw new SyncException(3);
            }
            StringBuilder requestUrl = new StringBuilder(url);
            requestUrl.append("/ors").append(path).append("?action=upload").append(this.session.getAuth().buildDidUrl(this.cid)).append("&file_name=").append(Uri.encode(fileName)).append("&timestamp=").append(timestamp);
            UrlParamUtils.appendEncodedParam(requestUrl, "ctid", this.session.getCtid());
            Iterator<KeyValueItem> iterRecordFileItem = list.iterator();
            JSONArray itemJson = new JSONArray();
            DataSyncLog.debug("ORSServiceManager", "RecordFileItem Size = " + list.size());
            JSONObject requestBody = new JSONObject();
            // The fixed boundary "AaB03x" separates the parts, and the mode and charset are left
            // to the library defaults.
            MultipartEntity multipartEntity = new MultipartEntity(null, "AaB03x", null);
            try {
                while (iterRecordFileItem.hasNext()) {
                    itemJson.put(iterRecordFileItem.next().toJson());
                }
                requestBody.put("metadata", itemJson);
                multipartEntity.addPart("metadata", new StringBody(requestBody.toString(), "application/json", Charset.forName("UTF-8")));
                // With isLarge the file is read from disk when the request is sent, so filePath
                // must still exist when request runs, and buffer is ignored. Otherwise filePath is
                // ignored.
                if (isLarge) {
                    multipartEntity.addPart("file", new FileBody(new File(filePath), fileName, "application/octet-stream", null));
                } else {
                    multipartEntity.addPart("file", new ByteArrayBody(buffer, "application/octet-stream", fileName));
                }
            } catch (JSONException e) {
                DataSyncLog.info("ORSServiceManager", "JSON PARSER Exception.");
                throw new SyncException(2);
            } catch (UnsupportedEncodingException e2) {
                DataSyncLog.info("ORSServiceManager", "UnsupportedEncodingException");
                throw new SyncException(1);
            }
            this.session.setStatus(315);
            // Request kind 2 takes the multipart entity in place of a string body.
            request(2, requestUrl.toString(), this.response, multipartEntity);
            return this.response;
        }
        return null;
    }

    /**
     * keepInMemory keeps the body for getPendingBody instead of writing it to filePath. A success
     * result is made up locally as {"rcode":0}, since the body is raw file data, not JSON.
     */
    public KvsListResponse downloadFile(String path, String filePath, boolean keepInMemory) throws SyncException, IOException {
        String url = this.session.getAuth().getBaseUrl();
        if (url == null) {
            DataSyncLog.info("ORSServiceManager", "There is NO Base URL.");
            throw new SyncException(3);
        }
        StringBuilder requestUrl = new StringBuilder(url);
        requestUrl.append("/ors").append(path).append("?action=download").append(this.session.getAuth().buildDidUrl(this.cid));
        UrlParamUtils.appendEncodedParam(requestUrl, "ctid", this.session.getCtid());
        try {
            this.session.setStatus(316);
            HttpResult httpResult = request(4, requestUrl.toString(), this.response);
            // Without a stream nothing is written or kept, and the response is returned as request
            // left it.
            if (httpResult.hasStream()) {
                try {
                    // Cleared before the local result is parsed, so fields from an earlier call
                    // don't survive.
                    this.response.reset();
                    if (keepInMemory) {
                        // The whole body is held in one byte array, so its size is bounded by
                        // available memory.
                        setPendingBody(FileUtils.readBytes(httpResult.getStream()));
                    } else {
                        FileUtils.writeToFile(httpResult.getStream(), filePath);
                    }
                    JSONObject parsed = new JSONObject();
                    parsed.put("rcode", 0);
                    this.response.parse(parsed.toString());
                } catch (IOException e) {
                    DataSyncLog.info("ORSServiceManager", "IOException occured while Http Request, caused by : " + e.getMessage());
                    throw e;
                } catch (JSONException e2) {
                    DataSyncLog.info("ORSServiceManager", "JSON PARSER Exception");
                    // A JSON failure surfaces as an IOException that wraps the cause.
                    throw new IOException(e2);
                }
            }
            return this.response;
        } catch (SyncException e3) {
            if (e3.getErrorCode() == 4) {
                throw new IOException();
            }
            throw new SyncException(4);
        }
    }

    private void setPendingBody(byte[] body) {
        this.pendingBody = body;
    }

    /**
     * Returns null until a keepInMemory download succeeds, and returns the stored array itself.
     */
    public byte[] getPendingBody() {
        return this.pendingBody;
    }

    /**
     * Sends the delete action for path with no body, and the result lands in the shared response.
     */
    public KvsListResponse deleteRecord(String path) throws SyncException {
        String url = this.session.getAuth().getBaseUrl();
        if (url == null) {
            DataSyncLog.info("ORSServiceManager", "There is NO Base URL.");
            throw new SyncException(3);
        }
        StringBuilder requestUrl = new StringBuilder(url);
        requestUrl.append("/ors").append(path).append("?action=delete").append(this.session.getAuth().buildDidUrl(this.cid));
        UrlParamUtils.appendEncodedParam(requestUrl, "ctid", this.session.getCtid());
        this.session.setStatus(311);
        request(0, requestUrl.toString(), this.response);
        return this.response;
    }

    public KvsListResponse listRecords(String start, String path) throws SyncException {
        String url = this.session.getAuth().getBaseUrl();
        if (url == null) {
            DataSyncLog.info("ORSServiceManager", "There is NO Base URL.");
            throw new SyncException(3);
        }
        StringBuilder requestUrl = new StringBuilder(url);
        // The page size is fixed at 1000. start is appended as given, without encoding, and comes
        // before the device part.
        requestUrl.append("/ors").append(path).append("?action=list").append("&count=").append(1000).append("&start=").append(start).append(this.session.getAuth().buildDidUrl(this.cid));
        UrlParamUtils.appendEncodedParam(requestUrl, "ctid", this.session.getCtid());
        this.session.setStatus(318);
        request(6, requestUrl.toString(), this.response);
        return this.response;
    }

    public KvsListResponse getRecord(String path, String key) throws SyncException {
        String url = this.session.getAuth().getBaseUrl();
        if (url == null) {
            DataSyncLog.info("ORSServiceManager", "There is NO Base URL.");
            throw new SyncException(3);
        }
        StringBuilder requestUrl = new StringBuilder(url);
        requestUrl.append("/ors").append(path).append("?action=get").append(this.session.getAuth().buildDidUrl(this.cid));
        UrlParamUtils.appendEncodedParam(requestUrl, "ctid", this.session.getCtid());
        // key is optional. When it is null no key parameter is sent, and otherwise it is
        // percent-encoded with Uri.encode.
        if (key != null) {
            requestUrl.append("&key=").append(Uri.encode(key));
        }
        // Uses the same status value as listRecords, so the session status can't tell the two
        // calls apart.
        this.session.setStatus(318);
        request(5, requestUrl.toString(), this.response);
        return this.response;
    }

    @Override
    public void addHeaders(HttpUriRequest message) {
        // The connection adds this header to each request it sends through this provider.
        message.addHeader("x-sc-appid", "YOUR_APP_ID");
    }

    @Override
    public String getUserAgent() {
        return userAgent;
    }
}
