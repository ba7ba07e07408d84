/*
 * Wraps an already parsed reply and maps it to a MeetingResult on demand; status comes from the
 * top level, the other three from data, and missing members give 0 or empty strings.
 */
package com.hpplay.sdk.source.model;

import org.json.JSONObject;

/**
 * Reads {"status":..,"data":{"yuid":..,"roomid":..,"mcode":..}}.
 */
public class MeetingResultParser {
    private final JSONObject json;

    public MeetingResultParser(JSONObject json) {
        this.json = json;
    }

    /**
     * Null when the body has no "data" object.
     */
    public MeetingResult parse() {
        // json must be non-null; the constructor does not check it.
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            return null;
        }
        MeetingResult result = new MeetingResult();
        result.status = json.optInt("status");
        result.yuid = data.optString("yuid");
        result.roomId = data.optString("roomid");
        result.meetingCode = data.optString("mcode");
        return result;
    }
}
