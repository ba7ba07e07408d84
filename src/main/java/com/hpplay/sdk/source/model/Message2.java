package com.hpplay.sdk.source.model;

/**
 * A message for the receiver, sent with SourceSdk.sendMessage.
 */
public class Message2 {
}
