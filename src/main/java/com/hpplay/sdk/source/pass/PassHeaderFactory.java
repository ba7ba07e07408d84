/*
 * Builds a PassHeader from the caller's uid, type, subtype and flag, setting the version to 1,
 * reserved to 0 and sessionId to the session's uid.
 */
package com.hpplay.sdk.source.pass;

import com.hpplay.sdk.source.common.session.Session;
import com.hpplay.sdk.source.pass.bean.PassHeader;

public class PassHeaderFactory {
    private static final String CREATOR_TAG = "Creator";

    /**
     * Leaves timestamp unset; PassSender.sendPacket assigns it right after this returns.
     */
    public static PassHeader createHeader(String uid, int type, int subtype, int flag) {
        Session session = Session.getInstance();
        PassHeader header = new PassHeader();
        header.version = 1;
        header.type = type;
        header.subtype = subtype;
        header.flag = flag;
        header.reserved = 0;
        header.uid = uid;
        // The session uid is stored separately from the uid argument, which PassSender passes as
        // "" for most message types.
        header.sessionId = session.getUid();
        return header;
    }
}
