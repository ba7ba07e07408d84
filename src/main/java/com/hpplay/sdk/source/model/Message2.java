package com.hpplay.sdk.source.model;

/**
 * A message for the receiver, sent with SourceSdk.setInfoListener.
 */
public class Message2 {
}
