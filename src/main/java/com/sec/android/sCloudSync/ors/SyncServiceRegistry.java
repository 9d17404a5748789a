/*
 * Holds the per-sync session state (auth, ctid and a status code) and owns the service managers
 * that read it back. The KVS manager is always created, but the ORS manager only when orsEnabled
 * is set, so getOrsManager returns null otherwise. Auth and ctid stay null until their setters
 * run, and ORS calls read both, so setAuth must come before any of them.
 */
package com.sec.android.sCloudSync.ors;

import android.content.Context;

import com.sec.android.sCloudSync.Auth.AuthManager;
import com.sec.android.sCloudSync.support.SyncException;
import com.sec.android.sCloudSync.kvs.KvsResponse;

public class SyncServiceRegistry implements SyncSession {
    private AuthManager auth;
    private KvsApi dataService;
    private OrsServiceManager orsManager;
    private int status;
    private String ctid;

    public SyncServiceRegistry(Context context, String cid, boolean orsEnabled) {
        this.dataService = new KvsServiceManager(context, cid, this);
        if (orsEnabled) {
            this.orsManager = new OrsServiceManager(context, cid, this);
        }
    }

    @Override
    public KvsResponse serviceStart(String trigger) throws SyncException {
        // The cast holds because the constructor only ever assigns a KvsServiceManager to
        // dataService.
        return ((KvsServiceManager) this.dataService).serviceStart(trigger);
    }

    @Override
    public KvsResponse serviceEnd(boolean success, String message) throws SyncException {
        return ((KvsServiceManager) this.dataService).serviceEnd(success, message);
    }

    @Override
    public int getStatus() {
        return this.status;
    }

    @Override
    public void setStatus(int status) {
        // Each manager overwrites this before it sends, so it holds the last operation started.
        this.status = status;
    }

    @Override
    public String getCtid() {
        return this.ctid;
    }

    @Override
    public KvsApi getApi() {
        return this.dataService;
    }

    @Override
    public OrsServiceManager getOrsManager() {
        return this.orsManager;
    }

    @Override
    public void setCtid(String ctid) {
        this.ctid = ctid;
    }

    @Override
    public void setAuth(AuthManager auth) {
        this.auth = auth;
    }

    @Override
    public AuthManager getAuth() {
        return this.auth;
    }
}
