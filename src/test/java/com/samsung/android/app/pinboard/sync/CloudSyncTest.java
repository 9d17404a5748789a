/*
 * Exercises the sync adapter end to end against an in-process CloudServer, with clips written into
 * the SmartClip content provider and results read back from the server's items and file nodes or
 * from local rows. setUp puts the device on a connected Wi-Fi network, starts a server that
 * accepts one token and user pair, and publishes its URL in a system property. It also registers
 * the account, installs the account app's package and binds the account and push services the sync
 * code looks up. Each test then calls sync(), which drives SyncService's binder the way the
 * platform does and pumps the main looper until the adapter reports back. tearDown stops the
 * server and clears the property, so every test starts on a fresh server.
 */
package com.samsung.android.app.pinboard.sync;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncAdapterType;
import android.content.SharedPreferences;
import android.content.SyncResult;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.samsung.android.app.pinboard.ui.PinboardPreferences;

import com.osp.app.signin.AccountService;
import com.sec.android.sCloudRelayData.RelayReceiver;
import com.sec.android.sCloudRelayData.RelayService;
import com.sec.android.scloud.server.CloudServer;
import com.sec.android.sCloudSync.Receivers.ServiceAuthEventsReceiver;
import com.sec.android.sCloudSync.Services.AccountsChangeService;
import com.sec.spp.push.PushClientService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest {
    /**
     * Passed to startSync and used for every ShadowContentResolver status lookup, so it has to be
     * the authority the adapter is registered for.
     */
    private static final String AUTHORITY = "com.samsung.android.SmartClip";
    /**
     * Clip table of the provider; the tests insert, query and delete through it.
     */
    private static final Uri CLIPS = Uri.parse("content://com.samsung.android.SmartClip/clipdata");

    private Application app;
    /**
     * Created anew in setUp and stopped in tearDown; items() and nodes() expose what the syncs
     * uploaded.
     */
    private CloudServer server;
    /**
     * The same account goes to startSync and to the status lookups, so request counts are read
     * from the entry the sync code writes.
     */
    private Account account;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A connected Wi-Fi network as the active one, so syncs are not skipped for lack of a
        // network; the Wi-Fi-only test swaps it for a mobile one.
        shadowOf((ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        server = new CloudServer();
        // Only this token and user pair is accepted; tests that bind an account service handing
        // out other values expect the sync to end in an error.
        server.accept("token1", "user1");
        // The sync code finds the server through this property; tearDown clears it so no later
        // test reaches a stopped server.
        System.setProperty("scloud.server", server.url());
        PinboardPreferences.setFirstLaunch(app, false);
        // A fixed device id for code that reads it from the telephony service.
        shadowOf((TelephonyManager) app.getSystemService(android.content.Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        account = new Account("user@example.com", "com.osp.app.signin");
        // The account's type matches the package installed below and the sync adapter type
        // declared in the account-removal test.
        shadowOf(AccountManager.get(app)).addAccount(account);
        PackageInfo accountApp = new PackageInfo();
        accountApp.packageName = "com.osp.app.signin";
        accountApp.versionCode = 200000;
        // With this package installed, lookups for the account app find it.
        shadowOf(app.getPackageManager()).installPackage(accountApp);
        // By default the account service hands out the pair the server accepts.
        signIn(new AccountService("token1", "user1"));
        // Requests for the push service bind to a local PushClientService instance instead of
        // failing to resolve.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.sec.spp.push.PUSH_CLIENT_SERVICE_ACTION").setPackage("com.sec.spp.push"),
                new ComponentName("com.sec.spp.push", "PushClientService"), new PushClientService());
        // The clip images live in files, so the sync needs storage access to read and write them.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("scloud.server");
    }

    /**
     * Binds the account service intent to the given instance; calling it again replaces the
     * binding, which is how a test switches the token handed out halfway through.
     */
    private void signIn(AccountService service) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.msc.action.samsungaccount.REQUEST_SERVICE").setPackage("com.osp.app.signin"),
                new ComponentName("com.osp.app.signin", "AccountService"), service);
    }

    /** Runs a sync the way the sync manager does: through SyncService's binder, on its own thread. */
    private SyncResult sync() throws Exception {
        IBinder binder = Robolectric.setupService(SyncService.class).onBind(new Intent());
        // An anonymous class can only capture effectively final locals, so onFinished stores the
        // result in this one-slot array for the loop below to see.
        final SyncResult[] finished = new SyncResult[1];
        ShadowBinder.setCallingUid(android.os.Process.SYSTEM_UID); // startSync serves the system only
        ISyncAdapter.Stub.asInterface(binder).startSync(new ISyncContext.Stub() {
            @Override
            public void sendHeartbeat() {
            }

            @Override
            public void onFinished(SyncResult result) {
                finished[0] = result;
            }
        }, AUTHORITY, account, new Bundle());
        // The sync runs on another thread, so the loop idles the main looper on each pass to run
        // whatever the sync posts there, and gives up after 20 seconds so a stuck sync fails the
        // assertion below instead of hanging the run.
        long end = System.currentTimeMillis() + 20000;
        while (finished[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertNotNull("sync did not finish", finished[0]);
        return finished[0];
    }

    /**
     * Inserts a category named Trips, an image clip pointing at the given file, a title meta row
     * holding the text and a tag "sea" linked through cliptag, and returns the clip id parsed from
     * the last path segment of the inserted URI. Each call adds a new category and tag row; the
     * upload test expects both the title and "sea" to appear in the clip's server value.
     */
    private long insertClip(String text, File image) {
        ContentValues category = new ContentValues();
        category.put("name", "Trips");
        long categoryId = Long.parseLong(app.getContentResolver().insert(
                Uri.parse("content://com.samsung.android.SmartClip/category"), category).getLastPathSegment());
        ContentValues clip = new ContentValues();
        clip.put("category_id", categoryId);
        clip.put("type", "image");
        clip.put("crop_time", 1000L);
        clip.put("crop_image_path", image.getAbsolutePath());
        long clipId = Long.parseLong(app.getContentResolver().insert(CLIPS, clip).getLastPathSegment());
        ContentValues meta = new ContentValues();
        meta.put("clipdata_id", clipId);
        meta.put("meta_key", "title");
        meta.put("meta_value", text);
        app.getContentResolver().insert(Uri.parse("content://com.samsung.android.SmartClip/meta"), meta);
        ContentValues tag = new ContentValues();
        tag.put("tag_value", "sea");
        long tagId = Long.parseLong(app.getContentResolver().insert(
                Uri.parse("content://com.samsung.android.SmartClip/tag"), tag).getLastPathSegment());
        ContentValues clipTag = new ContentValues();
        clipTag.put("clipdata_id", clipId);
        clipTag.put("tag_id", tagId);
        app.getContentResolver().insert(Uri.parse("content://com.samsung.android.SmartClip/cliptag"), clipTag);
        return clipId;
    }

    /**
     * Each call writes the same clip.png in the files directory, so a second call overwrites the
     * first image.
     */
    private File writeImage(byte[] bytes) throws Exception {
        File file = new File(app.getFilesDir(), "clip.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    /**
     * Returns the first server key containing the given text whose item is not marked deleted, or
     * null when none does. After the Harbour item is deleted in the download test, the search for
     * SCRAPBOOK01_CONTENT skips it and finds the Pier clip's key.
     */
    private String keyWith(String part) {
        for (Map.Entry<String, CloudServer.Item> e : server.items().entrySet()) {
            if (e.getKey().contains(part) && !e.getValue().deleted) {
                return e.getKey();
            }
        }
        return null;
    }

    /**
     * Column 0 is the image path, 1 the sync key and 2 the dirty flag; the tests read them by
     * these indexes, and rows flagged deleted are left out.
     */
    private Cursor clips() {
        return app.getContentResolver().query(CLIPS, new String[] {"crop_image_path", "syncKey", "dirty"},
                "deleted = 0", null, null);
    }

    @Test
    public void syncUploadsCategoriesClipsMetasAndFiles() throws Exception {
        byte[] image = {1, 2, 3, 4, 5};
        long clipId = insertClip("Harbour", writeImage(image));

        SyncResult result = sync();

        // The result's text is the failure message, so a failing run shows the sync stats.
        assertTrue(result.toString(), !result.hasError());
        String clipKey = keyWith("SCRAPBOOK01_CONTENT");
        assertNotNull(keyWith("SCRAPBOOK01_CATEGORY"));
        assertTrue(server.items().get(clipKey).value.contains("Harbour"));
        assertTrue(server.items().get(clipKey).value.contains("sea"));
        // The image is stored under a folder and a file both named by the clip's key.
        CloudServer.Node file = server.nodes().get("/SCRAPBOOK01/" + clipKey + "/" + clipKey);
        assertArrayEquals(image, file.data);
        // After upload the local row carries the server key and its dirty flag is cleared to 0.
        try (Cursor c = clips()) {
            c.moveToFirst();
            assertEquals(clipKey, c.getString(1));
            assertEquals(0, c.getInt(2));
        }

        // Changing a synced clip must send the new value to the same key on the next sync.
        ContentValues changed = new ContentValues();
        changed.put("original_contents", "https://example.com/harbour");
        app.getContentResolver().update(ContentUris.withAppendedId(CLIPS, clipId), changed, null, null);
        sync();
        assertTrue(server.items().get(clipKey).value.contains("example.com"));
    }

    @Test
    public void syncBringsServerItemsDownAndCarriesDeletions() throws Exception {
        byte[] image = {9, 8, 7};
        File local = writeImage(image);
        insertClip("Harbour", local);
        sync();
        String clipKey = keyWith("SCRAPBOOK01_CONTENT");
        // a new device: nothing local, and no sync marker
        app.getContentResolver().delete(CLIPS.buildUpon().appendQueryParameter("caller_is_syncadapter", "true").build(), null, null);
        app.getSharedPreferences("SyncMetaData", 0).edit().clear().commit();
        // With the local file gone, the bytes checked below can only have come from the server.
        local.delete();

        sync();

        try (Cursor c = clips()) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertArrayEquals(image, Files.readAllBytes(new File(c.getString(0)).toPath()));
        }
        // A deletion made on the server removes the local row on the next sync.
        server.delete(clipKey);
        sync();
        try (Cursor c = clips()) {
            assertEquals(0, c.getCount());
        }

        long clipId = insertClip("Pier", writeImage(image));
        sync();
        // The Harbour item is marked deleted by now, so the search returns the Pier clip's key.
        String pierKey = keyWith("SCRAPBOOK01_CONTENT");
        // A plain delete from the app side must reach the server as a deleted flag on the next
        // sync.
        app.getContentResolver().delete(ContentUris.withAppendedId(CLIPS, clipId), null, null);
        sync();
        assertTrue(server.items().get(pierKey).deleted);
    }

    @Test
    public void refusedTokenOrNoServerEndsSyncWithError() throws Exception {
        // An account service that hands out no token: the sync must count an authentication
        // failure and upload nothing.
        signIn(new AccountService(null, null));

        SyncResult result = sync();

        assertTrue(result.toString(), result.stats.numAuthExceptions > 0);
        assertTrue(server.items().isEmpty());

        // with the token accepted but no server to answer, the sync ends with an error too
        signIn(new AccountService("token1", "user1"));
        // tearDown calls stop again on this already stopped server.
        server.stop();
        assertTrue(sync().hasError());
    }

    @Test
    public void userInfoRefusedAgainAndAgainStillLetsSyncsEnd() throws Exception {
        // the account app hands out a token that the relay refuses when asked for the user info
        signIn(new AccountService("token2", "user2"));

        // Every run must end with an error; a sync that hung would fail sync()'s 20-second check
        // instead.
        for (int i = 0; i < 3; i++) {
            assertTrue(sync().hasError());
        }
    }

    @Test
    public void theSameTokenIsNotStoredAsTheSameText() throws Exception {
        sync();
        // The token store is read straight from its preferences file by name.
        SharedPreferences tokens = app.getSharedPreferences("2", 0);
        String stored = tokens.getString("access_token", null);
        tokens.edit().clear().commit();

        sync();

        assertNotNull(stored);
        // Passing stored as the default means the check also fails when the second sync stored no
        // token at all; with one stored, the same accepted token must be saved as different text.
        assertNotEquals(stored, tokens.getString("access_token", stored));
    }

    @Test
    public void pushMessageForTheAppRequestsSync() throws Exception {
        // The broadcast carries the app id as both action and extra, with appData naming a sync;
        // idling delivers it, and the service it starts is then run through RelayService's start
        // command.
        app.sendBroadcast(new Intent("YOUR_SPP_APP_ID").putExtra("appId", "YOUR_SPP_APP_ID")
                .putExtra("appData", "cid=gr3k9outd1&type=sync"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(RelayService.class, started).create().startCommand(0, 1);

        ShadowContentResolver.Status status = null;
        // The request may come from another thread, so the status is polled every 5 ms for up to
        // 1000 rounds, about 5 seconds.
        for (int i = 0; i < 1000 && (status == null || status.syncRequests == 0); i++) {
            Thread.sleep(5);
            status = ShadowContentResolver.getStatus(account, AUTHORITY);
        }
        // Exactly one request must be made, tagged with trigger sync_push.
        assertEquals(1, status.syncRequests);
        assertEquals("sync_push", status.syncExtras.getString("trigger"));
    }

    @Test
    public void wifiOnlySettingStartsAndStopsSyncWithWifi() throws Exception {
        PinboardPreferences.setWifiSyncOnly(app, true);
        // Passing true creates the status entry if it is missing, so the baseline count can be
        // read before any request.
        int requests = ShadowContentResolver.getStatus(account, AUTHORITY, true).syncRequests;

        app.sendBroadcast(wifiState(NetworkInfo.State.CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        // Wi-Fi coming up with the setting on requests one sync.
        assertEquals(requests + 1, ShadowContentResolver.getStatus(account, AUTHORITY).syncRequests);

        app.sendBroadcast(wifiState(NetworkInfo.State.DISCONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        // Wi-Fi going down brings the shadow's request count back to 0, which shows the pending
        // sync was cancelled.
        assertEquals(0, ShadowContentResolver.getStatus(account, AUTHORITY).syncRequests);

        // a sync that still runs off Wi-Fi is skipped
        insertClip("Harbour", writeImage(new byte[] {1}));
        // Off Wi-Fi with the setting on, a sync that runs anyway must end with databaseError set
        // and upload nothing.
        shadowOf((ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(sync().databaseError);
        assertTrue(server.items().isEmpty());
    }

    /**
     * Builds the broadcast the platform sends when the Wi-Fi network changes state, carrying a
     * Wi-Fi NetworkInfo in the given state.
     */
    private Intent wifiState(NetworkInfo.State state) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, state);
        return new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info);
    }

    @Test
    public void accountRemovalDropsSyncedItemsAndSignInMakesSyncVisible() throws Exception {
        insertClip("Harbour", writeImage(new byte[] {1}));
        sync();

        // what the platform reads from res/xml/syncadapter.xml
        ShadowContentResolver.setSyncAdapterTypes(new SyncAdapterType[] {
                new SyncAdapterType(AUTHORITY, "com.osp.app.signin", true, true)});
        // The account is removed before the sign-out event so the service finds it gone;
        // afterwards no clip keeps a sync key and the sync metadata preferences are empty.
        AccountManager.get(app).removeAccountExplicitly(account);
        handleAccountEvent("android.intent.action.SAMSUNGACCOUNT_SIGNOUT_COMPLETED");
        try (Cursor c = app.getContentResolver().query(CLIPS, null, "syncKey IS NOT NULL", null, null)) {
            assertEquals(0, c.getCount());
        }
        assertTrue(app.getSharedPreferences("SyncMetaData", 0).getAll().isEmpty());

        // After the account is added back, the sign-in event must mark it syncable for the
        // authority.
        shadowOf(AccountManager.get(app)).addAccount(account);
        handleAccountEvent("android.intent.action.SAMSUNGACCOUNT_SIGNIN_COMPLETED");
        assertEquals(1, ContentResolver.getIsSyncable(account, AUTHORITY));
    }

    /** Sends the account app's broadcast and runs the AccountsChangeService request it starts. */
    private void handleAccountEvent(String action) {
        // Idling delivers the broadcast; the loop then drains every started service intent and
        // runs only those for AccountsChangeService, synchronously through handleIntent, dropping
        // the others.
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (new ComponentName(app, AccountsChangeService.class).equals(started.getComponent())) {
                Robolectric.buildIntentService(AccountsChangeService.class, started).create().handleIntent();
            }
        }
    }
}
