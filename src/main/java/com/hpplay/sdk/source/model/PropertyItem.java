/*
 * Static toJson turns one item into a two-member object; a null value leaves "value" out, and any
 * JSON failure yields null rather than an exception.
 */
package com.hpplay.sdk.source.model;

import org.json.JSONObject;

/**
 * One custom property (SourceSdk.setCustomProperties).
 */
public class PropertyItem {
    public String key;
    public String value;

    /**
     * {"key":..,"value":..}; null for a null item or one without a key.
     */
    public static JSONObject toJson(PropertyItem item) {
        if (item == null || item.key == null) {
            return null;
        }
        try {
            return new JSONObject().put("key", item.key).put("value", item.value);
        } catch (Exception e) {
            return null;
        }
    }
}
