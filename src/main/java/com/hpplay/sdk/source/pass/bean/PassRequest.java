/*
 * build always returns the same empty JSON object text.
 */
package com.hpplay.sdk.source.pass.bean;

/**
 * Asks the receiver for its link info; the request carries no fields.
 */
public class PassRequest {
    public String build() {
        return "{}";
    }
}
