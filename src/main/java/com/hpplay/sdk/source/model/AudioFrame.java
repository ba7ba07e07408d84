/*
 * offset and length pick the frame's bytes out of the array passed alongside it.
 */
package com.hpplay.sdk.source.model;

/**
 * Describes an injected frame: data type, mime type, frame type, and the range of the data.
 */
public class AudioFrame {
    public int dataType;
    public int mimeType;
    public int type;
    public int offset;
    public int length;
}
