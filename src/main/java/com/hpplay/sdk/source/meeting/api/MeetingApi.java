/*
 * Each address is built once, when the class loads, by appending a fixed path to BASE; the fields
 * are not final, so assigning one replaces it for every later reader, while changing the property
 * afterwards has no effect.
 */
package com.hpplay.sdk.source.meeting.api;

/**
 * Meeting service addresses, all under one base address taken from the system property
 * "meeting.api" (empty when unset, so requests fail instead of going anywhere).
 */
public class MeetingApi {
    public static final String BASE = System.getProperty("meeting.api", "");

    public static String tvMeetingInfoUrl = BASE + "/meeting/tvinfo";
    public static String userListUrl = BASE + "/meeting/users";
    public static String createMeetingUrl = BASE + "/meeting/create";
    public static String pushMeetingUrl = BASE + "/meeting/push";
    public static String joinMeetingUrl = BASE + "/meeting/join";
    public static String leaveMeetingUrl = BASE + "/meeting/leave";
    public static String closeMeetingUrl = BASE + "/meeting/close";
}
