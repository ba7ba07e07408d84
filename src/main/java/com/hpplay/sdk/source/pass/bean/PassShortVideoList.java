/*
 * Static toJson writes version, offset and list; info must be non-null, and a null list leaves out
 * "list".
 */
package com.hpplay.sdk.source.pass.bean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A list of short videos for the receiver, from offset on.
 */
public class PassShortVideoList {
    public int version;
    public int offset;
    public JSONArray list;

    public static String toJson(PassShortVideoList info) throws Exception {
        return new JSONObject().put("version", info.version).put("offset", info.offset).put("list", info.list).toString();
    }
}
