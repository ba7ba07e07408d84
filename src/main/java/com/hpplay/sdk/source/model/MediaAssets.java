/*
 * toJson builds a fresh object that shares the assets array rather than copying it; a null version
 * leaves that key out.
 */
package com.hpplay.sdk.source.model;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A list of media assets for the receiver, with the format version.
 */
public class MediaAssets {
    public String version;
    public JSONArray assets = new JSONArray();

    public void setVersion(String version) {
        this.version = version;
    }

    public JSONObject toJson() throws Exception {
        return new JSONObject().put("version", version).put("assets", assets);
    }
}
