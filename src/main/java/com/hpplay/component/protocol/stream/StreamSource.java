package com.hpplay.component.protocol.stream;

/**
 * Source of an encoded stream, returned by VideoEncodeConfig.getSource.
 */
public interface StreamSource {
}
