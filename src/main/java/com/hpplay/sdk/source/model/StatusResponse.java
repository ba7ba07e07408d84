/*
 * Parses a JSON status reply into public fields, with an optional nested data object, then
 * flattens both into an ApiResult.
 */
package com.hpplay.sdk.source.model;

import org.json.JSONObject;

public class StatusResponse {

    public int status;
    public ResponseData data;

    public StatusResponse(JSONObject json) {
        parse(json);
    }

    /**
     * Uses the opt getters, so a missing status becomes 0 and missing strings become empty. When
     * the data object is absent, data is not reset, so reparsing a reply that has no data keeps
     * the earlier data.
     */
    public void parse(JSONObject json) {
        status = json.optInt("status");
        JSONObject dataJson = json.optJSONObject("data");
        if (dataJson != null) {
            data = new ResponseData();
            data.parse(dataJson);
        }
    }

    public static class ResponseData {
        public String code;
        public String name;
        public int count;

        public void parse(JSONObject json) {
            code = json.optString("mcode");
            name = json.optString("mname");
            count = json.optInt("num");
        }
    }

    /**
     * If data is null, the ApiResult's code, name and count keep whatever defaults ApiResult gives
     * them.
     */
    public ApiResult toResult() {
        ApiResult result = new ApiResult();
        result.status = status;
        if (data != null) {
            result.code = data.code;
            result.name = data.name;
            result.count = data.count;
        }
        return result;
    }
}
