/*
 * Turns the onResult event into an Intent passed to AccountTask.getInstance(0).onTrigger. On
 * success the token, user id and country code go into fields and extras; on failure a number
 * parsed from the error code is sent instead. The other five events are ignored.
 */
package com.sa.aidl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sec.android.sCloudRelayData.tasks.AccountTask;

public class TokenCallback extends SACallbackStub {

    Context context;

    /**
     * accessToken, userId and countryCode are set only on success and errorCode only on failure;
     * each keeps its last value across calls.
     */
    String accessToken;
    String userId;
    String countryCode;
    String errorCode;

    public TokenCallback(Context context){
        this.context = context;
    }

    @Override
    public void onResult(int id, boolean isSuccess, Bundle result) {
        Intent intent = new Intent();
        if( isSuccess == true ){ // Token data is issued.
            this.accessToken = result.getString("access_token");
            this.userId = result.getString("user_id");
            // The Bundle key "cc" is forwarded under the extra name "country_code".
            this.countryCode = result.getString("cc");

            intent.putExtra("access_token", this.accessToken);
            intent.putExtra("user_id", this.userId);
            intent.putExtra("country_code", this.countryCode);
            // Success sends -1 as result_code, while the error path puts the parsed number there.
            intent.putExtra("result_code", -1);

            AccountTask.getInstance(0).onTrigger(this.context, intent);
        }
        else { // error: the numeric code follows a four-character prefix
            this.errorCode = result.getString("error_code");
            // For example, "ABCD123" gives 123. A code shorter than four characters, or with
            // non-digits after them, throws before AccountTask is called.
            int errorCodeInt = Integer.parseInt(errorCode.substring(4));
            intent.putExtra("result_code", errorCodeInt);
            AccountTask.getInstance(0).onTrigger(this.context, intent);
        }
    }

    @Override
    public void onStatusChanged(int requestId, boolean isSuccess, Bundle statusData) {
    }

    @Override
    public void onProgress(int requestId, boolean isSuccess, Bundle progressData) {
    }

    @Override
    public void onComplete(int requestId, boolean isSuccess, Bundle completeData) {
    }

    @Override
    public void onCancel(int requestId, boolean isSuccess, Bundle cancelData) {
    }

    @Override
    public void onTimeout(int requestId, boolean isSuccess, Bundle timeoutData) {
    }
}
