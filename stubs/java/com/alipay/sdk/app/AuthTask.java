// Stand-in for the Alipay SDK's AuthTask (sign-in service, not rebuilt): every authorisation answers not authorised ("6001", cancelled).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.Map;

public class AuthTask {

    public AuthTask(Activity activity) {
    }

    /**
     * Ignores authInfo and always answers "6001", unlike Alipay, which runs the authorisation.
     */
    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        return PayTask.result("6001", "用户取消");
    }
}
