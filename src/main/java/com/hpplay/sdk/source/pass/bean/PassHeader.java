/*
 * Plain header fields serialised by toHeaderString; the numbers start at zero and are always
 * written, the two strings only when non-empty.
 */
package com.hpplay.sdk.source.pass.bean;

import org.json.JSONObject;

/**
 * Header of a pass-through message.
 */
public class PassHeader {
    public int version;
    public int type;
    public int subtype;
    public int flag;
    public int reserved;
    public String uid;
    public String sessionId;
    public long timestamp;

    /**
     * The header as one JSON object; an empty uid or session id is left out.
     */
    public String toHeaderString() {
        try {
            JSONObject json = new JSONObject();
            json.put("version", version).put("type", type).put("subtype", subtype).put("flag", flag)
                    .put("reserved", reserved).put("timestamp", timestamp);
            if (uid != null && !uid.isEmpty()) {
                json.put("uid", uid);
            }
            if (sessionId != null && !sessionId.isEmpty()) {
                // The session id goes out under the key "sid", not its field name.
                json.put("sid", sessionId);
            }
            return json.toString();
        } catch (Exception e) {
            // A JSON failure yields an empty string, not an exception.
            return "";
        }
    }
}
