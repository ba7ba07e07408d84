/*
 * build always returns an empty JSON object text, like PassRequest.
 */
package com.hpplay.sdk.source.pass.bean;

/**
 * Asks the receiver for its status; the request carries no fields.
 */
public class PassStatus {
    public String build() {
        return "{}";
    }
}
