// Stand-in for the Alipay SDK's PayTask (billing, not rebuilt): every payment answers unpaid ("6001", cancelled) unless a test calls setPaidForTest(true).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    static volatile boolean paidForTest;

    public PayTask(Activity activity) {
    }

    /** For tests only: true makes payV2 answer paid ("9000"). */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /**
     * Ignores orderInfo and opens no payment, unlike Alipay; only paidForTest decides the answer.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        return paidForTest ? result("9000", "支付成功") : result("6001", "用户中途取消");
    }

    public String getVersion() {
        return "stand-in";
    }

    static Map<String, String> result(String status, String memo) {
        Map<String, String> map = new HashMap<>();
        map.put("resultStatus", status);
        map.put("result", "");
        map.put("memo", memo);
        return map;
    }
}
