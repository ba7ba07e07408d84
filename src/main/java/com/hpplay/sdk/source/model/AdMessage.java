/*
 * Plain field holder passed with LelinkService.setVolumeListener; all fields start null.
 */
package com.hpplay.sdk.source.model;

/**
 * Push of a meeting to a TV: the caller's id and room, and the TV's app id and user id.
 */
public class AdMessage {
    public String yuid;
    public String roomId;
    public String rappId;
    public String ruid;
}
