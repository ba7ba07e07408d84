/*
 * Reads the map returned by an Alipay authorization call. Three entries are copied as they are,
 * and then the result string is split on '&' to pull out result_code and auth_code. Both stay null
 * when result is absent or lacks those keys.
 */
package zff.zczh.fy1.zfb;

import java.util.Map;

/**
 * 支付宝授权结果（AuthTask.authV2 的返回值）；result 形如 "success=true&auth_code=...&result_code=200"
 */
public class AuthResult {
    String resultStatus;
    String result;
    String memo;
    String resultCode;
    String authCode;

    /**
     * @param removeBrackets 是否去掉 result 中各值两端的引号与花括号
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
        if (result == null) {
            return;
        }
        // Each pair is cut at its first '=', so a value that itself holds '=' is kept whole. Pairs
        // without '=' are skipped.
        for (String pair : result.split("&")) {
            int i = pair.indexOf('=');
            if (i < 0) {
                continue;
            }
            String value = pair.substring(i + 1);
            if (removeBrackets) {
                // Strips any run of leading quotes or braces and any run of trailing quotes or
                // braces. For example, the value "{200}" with its surrounding quotes becomes 200.
                value = value.replaceAll("^[\"{]+|[\"}]+$", "");
            }
            // The test is on the prefix of the whole pair, so a key such as x_result_code is not
            // taken.
            if (pair.startsWith("result_code=")) {
                resultCode = value;
            } else if (pair.startsWith("auth_code=")) {
                authCode = value;
            }
        }
    }

    /**
     * @return 9000-授权成功（且 result_code 为 200）
     */
    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    @Override
    public String toString() {
        // Fields that were never set print as null inside the braces.
        return "authCode={" + authCode + "}; resultStatus={" + resultStatus + "}; memo={" + memo + "}; result_code={" + resultCode + "}";
    }
}
