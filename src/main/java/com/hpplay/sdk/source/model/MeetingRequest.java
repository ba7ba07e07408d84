/*
 * Plain field holder; every field is a string, duration included, and starts null.
 */
package com.hpplay.sdk.source.model;

/**
 * Create or join request: user id, nickname, icon, duration ("-1" for none) and, to join, the
 * meeting code.
 */
public class MeetingRequest {
    public String userId;
    public String nickName;
    public String icon;
    public String duration;
    public String meetingCode;
}
