/*
 * Copies resultStatus and result from an Alipay payment result map without parsing them; a missing
 * key leaves its field null.
 */
package zff.zczh.fy1.zfb;

import java.util.Map;

/**
 * 支付宝支付结果（PayTask.payV2 的返回值）
 */
public class PayResult {
    String resultStatus;
    String result;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    /**
     * @return 9000-支付成功 6001-用户取消 其他-失败
     */
    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
