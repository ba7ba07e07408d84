package com.hpplay.sdk.source.model;

/**
 * A media source handed to SourceSdk.applySpeed.
 */
public class MediaSource {
}
