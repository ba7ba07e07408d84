package com.hpplay.sdk.source.model;

/**
 * Header sent with SourceSdk.sendHeader.
 */
public class HeaderInfo {
}
