/*
 * Declares a sink for media output: codec setup returns an int, then audio arrives as float sample
 * arrays and video as byte frames, each with a presentation timestamp and optional tag.
 */
package com.hpplay.sdk.source.callback;

public interface MediaSink {
    int initCodec(int streamType, int codecType, int width, int height, int extra);

    void writeAudioSamples(int streamType, int dataSize, float[] sampleData, int sampleIndex, int frameCount, long pts);

    void writeAudioTagged(String tag, int streamType, int dataSize, float[] sampleData, int sampleIndex, int frameCount, long pts);

    void writeVideoTagged(String tag, byte[] data, int offset, int track, int frameType, int dataSize, long pts);

    void writeVideoFrame(byte[] data, int offset, int track, int frameType, int dataSize, long pts);
}
