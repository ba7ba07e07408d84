/*
 * toJson writes type and content; a null content leaves that key out, and type defaults to zero.
 */
package com.hpplay.sdk.source.model;

import org.json.JSONObject;

/**
 * A message for the receiver: its type and content.
 */
public class MessageObject {
    public int type;
    public String content;

    public void setType(int type) {
        this.type = type;
    }

    public JSONObject toJson() throws Exception {
        return new JSONObject().put("type", type).put("content", content);
    }
}
