/*
 * Lazily created process-wide singleton; getInstance is synchronized so concurrent first calls
 * share one object, but the fields start null and are read and written without locking.
 */
package com.hpplay.sdk.source.common.session;

/**
 * The SDK's signed-in session: app id, user id and the token the engine got when it started.
 */
public class Session {
    private static Session instance;

    public String appId;
    public String token;
    private String uid;

    public static synchronized Session getInstance() {
        if (instance == null) {
            instance = new Session();
        }
        return instance;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
