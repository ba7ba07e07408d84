/*
 * Plain mutable pair; ServiceInfoData.addChannel files it in the channel map under type.
 */
package com.hpplay.sdk.source.browse.data;

/**
 * One way of reaching a receiver: a channel type and its port.
 */
public class ChannelInfo {
    public int type;
    public int port;

    public ChannelInfo(int type, int port) {
        this.type = type;
        this.port = port;
    }
}
