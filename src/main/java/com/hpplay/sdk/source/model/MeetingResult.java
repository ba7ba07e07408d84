/*
 * Plain field holder filled by MeetingResultParser.parse from the server's reply.
 */
package com.hpplay.sdk.source.model;

/**
 * A created or joined meeting: status, the caller's id in it, the room and its meeting code.
 */
public class MeetingResult {
    public int status;
    public String yuid;
    public String roomId;
    public String meetingCode;
}
