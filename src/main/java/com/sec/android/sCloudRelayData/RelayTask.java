/*
 * Gathers the authentication data the relay needs: access token, registration DID, user id and two
 * base URLs. The calling thread blocks while asynchronous tasks run. Each TaskHelper.doTask is
 * followed by RelayUtil.pause(ctid), and every completion path of that task calls
 * RelayUtil.notify(ctid), which releases the waiting thread. The shared AuthDataManager singleton
 * holds the results, with values reserved by a catch call and later committed with the same key.
 * Its rcode is overwritten by each step, and getAuthInformation copies the final state into a
 * Bundle.
 */
package com.sec.android.sCloudRelayData;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sec.android.sCloudRelayData.core.TaskHelper;
import com.sec.android.sCloudRelayData.core.TaskResult;
import com.sec.android.sCloudRelayData.data.AuthDataManager;
import com.sec.android.sCloudRelayData.task.APITask;
import com.sec.android.sCloudRelayData.task.RequestTokenTask;
import com.sec.android.sCloudRelayData.task.SppTask;
import com.sec.android.sCloudRelayData.util.RelayUtil;
import com.sec.android.sCloudSync.Util.LOG;

public class RelayTask {

    private static final String TAG = "RelayTask";

    public static Bundle getAuthInformation(final Context context, final String ctid) {
        LOG.i(TAG, "getAuthInformation CTID : " + ctid);

        final AuthDataManager dataMgr = AuthDataManager.getInstance();

        // Blocks until the token, DID and user-info steps have all run, so the rcode read on the
        // next lines already reflects them.
        prepareAuthInformation(TAG, context, ctid);

        APITask task = new APITask();

        Intent intent = new Intent();
        intent.putExtra("command", 8);
        intent.putExtra("trigger", "event");
        intent.putExtra("ctid", ctid);
        // Reports the preparation outcome to the command 8 task: "r" when rcode is 0, otherwise
        // "e" plus the code, for example "e3001".
        intent.putExtra("result", dataMgr.getRcode() == 0 ? "r" : "e" + dataMgr.getRcode());

        // The callback must notify ctid even on failure, otherwise the pause below would never
        // return.
        TaskHelper.doTask(context, intent, task, RelayService.policy, new TaskHelper.TaskResultListener() {

            @Override
            public void onCompleted(TaskResult result, Context context, Intent intent) {
                LOG.d(TAG, "onCompleted - CLOUD_PREPARE : " + ctid + ", result : " + result);

                if (!result.isSucceeded()) {
                    // A failed command 8 task overrides any earlier status with 3001, which is
                    // then returned under "status".
                    dataMgr.setRcode(3001);
                }
                RelayUtil.notify(ctid);
            }
        });
        // Waits for the command 8 callback, so the bundle below is built only after that callback
        // has possibly set 3001.
        RelayUtil.pause(ctid);
        LOG.d(TAG, "getAuthInformation Finished : " + ctid +
                "\nstatus : " + dataMgr.getRcode() +
                "\nuserId : " + dataMgr.getUserId(context) +
                "\nregId : " + dataMgr.getDid(context) +
                "\nbaseUrl : " + dataMgr.getBaseUrl(context) +
                "\nbaseUrl2 : " + dataMgr.getBaseUrl2(context));

        // Values are read back from the manager rather than from task results, so they include
        // both cached and newly committed data.
        Bundle mBundle = new Bundle();
        mBundle.putInt("status", dataMgr.getRcode());
        mBundle.putString("userId", dataMgr.getUserId(context));
        mBundle.putString("regId", dataMgr.getDid(context));
        mBundle.putString("accessToken", dataMgr.getAccessToken(context));
        mBundle.putString("baseUrl", dataMgr.getBaseUrl(context));
        mBundle.putString("baseUrl2", dataMgr.getBaseUrl2(context));

        return mBundle;
    }

    /*
     * Makes sure access token, DID and user info are valid, requesting each one that is not,
     * and blocks on ctid until every request has completed.
     */
    public static void prepareAuthInformation(final String tag, final Context context, final String ctid) {
        // print Thread's ID to know thread Id
        LOG.d(tag, "prepareAuthInformation - Start : " + ctid + ", Thread : " + Thread.currentThread().getId() + "-"
                + Thread.currentThread().getName());

        final AuthDataManager dataMgr = AuthDataManager.getInstance();

        // This one intent is reused by every task below, so each step must put its own "command"
        // extra before calling doTask, overwriting the previous one.
        Intent intent = new Intent();

        if (!dataMgr.isValidAccessToken(context)) {
            // Request Access Token
            final int editKey = dataMgr.catchAccessToken();
            RequestTokenTask reqTknTask = RequestTokenTask.getInstance();
            TaskHelper.doTask(context, intent, reqTknTask, RequestTokenTask.RequestTokenTask_OPTION,
                    new TaskHelper.TaskResultListener() {
                        @Override
                        public void onCompleted(TaskResult result, Context context, Intent intent) {
                            LOG.d(tag, "RequestTokenTask - result : " + result);

                            dataMgr.setRcode(result.getRcode());

                            final String token = result.getStringData("access_token");
                            dataMgr.commitAccessToken(context, editKey, token);

                            // A new token makes the cached user id and base URLs stale, so they
                            // are reset and the user-info step below re-evaluates them.
                            dataMgr.resetUserId(context);
                            dataMgr.resetBaseUrl(context);
                            dataMgr.resetBaseUrl2(context);

                            RelayUtil.notify(ctid);
                        }
                    });

        } else {
            APITask task = new APITask();

            // Command 1 checks the token the manager considers valid; only a failed check falls
            // through to a token request.
            intent.putExtra("command", 1);
            TaskHelper.doTask(context, intent, task, RelayService.policy, new TaskHelper.TaskResultListener() {

                @Override
                public void onCompleted(TaskResult result, Context context, Intent intent) {
                    LOG.d(tag, "onCompleted - IS_VALID : " + ctid + ", result : " + result);
                    if (result.isSucceeded()) {
                        RelayUtil.notify(ctid);
                    } else {
                        // Request Access Token
                        final int editKey = dataMgr.catchAccessToken();
                        RequestTokenTask reqTknTask = RequestTokenTask.getInstance();
                        TaskHelper.doTask(context, intent, reqTknTask, RequestTokenTask.RequestTokenTask_OPTION,
                                new TaskHelper.TaskResultListener() {
                                    @Override
                                    public void onCompleted(TaskResult result, Context context, Intent intent) {
                                        LOG.d(tag, "RequestTokenTask - result : " + result);

                                        final String token = result.getStringData("access_token");

                                        dataMgr.setRcode(result.getRcode());

                                        dataMgr.commitAccessToken(context, editKey, token);

                                        dataMgr.resetUserId(context);
                                        dataMgr.resetBaseUrl(context);
                                        dataMgr.resetBaseUrl2(context);

                                        RelayUtil.notify(ctid);
                                    }
                                });

                    }
                }
            });

        }

        // Waits for whichever token path ran. If the token is still invalid afterwards, the DID
        // and user steps are skipped, leaving the rcode from the token request.
        RelayUtil.pause(ctid);

        if (dataMgr.isValidAccessToken(context)) {

            LOG.d(tag, "REGIST_SPP - 1");
            LOG.d(tag, "CheckDID : " + ctid + ", Did : " + dataMgr.getDid(context));

            LOG.d(tag, "REGIST_SPP - 2");
            if (!dataMgr.isValidDid(context)) {
                LOG.d(tag, "REGIST_SPP - 3");
                // SPP Register
                final int key = dataMgr.catchDid();

                LOG.d(tag, "REGIST_SPP - 4");
                // SppTask.getInstance is called with 2, matching the "command" value 2 put on the
                // intent.
                SppTask sppTask = SppTask.getInstance(2);
                intent.putExtra("command", 2);
                TaskHelper.doTask(context, intent, sppTask, RelayService.policy,
                        new TaskHelper.TaskResultListener() {
                            @Override
                            public void onCompleted(TaskResult result, Context context, Intent intent) {
                                LOG.d(tag, "REGIST_SPP - 6");
                                LOG.d(tag, "onCompleted - REGIST_SPP : " + result);
                                dataMgr.setRcode(result.getRcode());

                                String did = result.getStringData("did");

                                dataMgr.commitDid(context, key, did);

                                LOG.d(tag, "REGIST_SPP - 7");

                                RelayUtil.notify(ctid);
                            }
                        });

                LOG.d(tag, "REGIST_SPP - 5");
                // A separate pause is needed because this task starts after the earlier wait has
                // already returned.
                RelayUtil.pause(ctid);
            }

            // Checked again rather than reused from above, because the registration just committed
            // may have produced a valid DID or may not have.
            if (dataMgr.isValidDid(context)) {

                LOG.d(tag, "CheckUserId : " + ctid + ", userId : " + dataMgr.getUserId(context));
                if (!dataMgr.isValidUserId(context)) {
                    // All three keys are reserved before the task starts, since one command 6
                    // response fills the user id and both base URLs together.
                    final int uidKey = dataMgr.catchUserId();
                    final int baseUrlKey = dataMgr.catchBaseUrl();
                    final int baseUrlKey2 = dataMgr.catchBaseUrl2();
                    APITask userInfoTask = new APITask();
                    intent.putExtra("command", 6);
                    TaskHelper.doTask(context, intent, userInfoTask, RelayService.policy,
                            new TaskHelper.TaskResultListener() {

                                @Override
                                public void onCompleted(TaskResult result, Context context, Intent intent) {
                                    LOG.d(tag, "REQUEST_USER_INFO - result : " + result);

                                    dataMgr.setRcode(result.getRcode());
                                    String uid = result.getStringData("user_id");
                                    String baseUrl = result.getStringData("base_url");
                                    String baseUrl2 = result.getStringData("base_url2");

                                    dataMgr.commitUserId(context, uidKey, uid);
                                    dataMgr.commitBaseUrl(context, baseUrlKey, baseUrl);
                                    dataMgr.commitBaseUrl2(context, baseUrlKey2, baseUrl2);

                                    // Activation with command 5 runs only when a usable user id
                                    // came back. Either branch must notify ctid so the pause below
                                    // returns exactly once.
                                    if (dataMgr.isValidUserId(context)) {
                                        APITask activateTask = new APITask();
                                        // This intent is the callback's parameter, so command 5 is
                                        // set on whatever intent TaskHelper delivers rather than
                                        // on the local one.
                                        intent.putExtra("command", 5);
                                        TaskHelper.doTask(context, intent, activateTask,
                                                RelayService.policy, new TaskHelper.TaskResultListener() {

                                                    @Override
                                                    public void onCompleted(TaskResult result, Context context,
                                                            Intent intent) {
                                                        LOG.d(tag, "ACTIVATE - result : " + result);
                                                        RelayUtil.notify(ctid);
                                                    }
                                                });
                                    } else {
                                        RelayUtil.notify(ctid);
                                    }
                                }
                            });
                    RelayUtil.pause(ctid);
                }

                // Status 0 is forced only when every piece is valid. Otherwise the rcode of the
                // last task that ran remains, which getAuthInformation then reports.
                if (dataMgr.isValidAuthInformation(context)) {
                    dataMgr.setRcode(0);
                }
            }

        }
    }

}
