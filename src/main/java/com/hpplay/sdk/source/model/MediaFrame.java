package com.hpplay.sdk.source.model;

/**
 * A media frame handed to OnDataListener.
 */
public class MediaFrame {
}
