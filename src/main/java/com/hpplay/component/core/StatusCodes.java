/*
 * Collects shared status strings, version strings, a delimiter char, content type names and a
 * count limit; as interface fields they are implicitly public static final, and implementing
 * classes such as ReceiverConfig inherit them unqualified.
 */
package com.hpplay.component.core;

public interface StatusCodes {

    String SUCCESSFUL = "successful";
    String ENCRYPT_FAILED = "encrypt_failed";
    String FAILED = "failed";
    String CONNECTION_DISCONNECT = "connection_disconnect";
    String NEED_SCREENCODE = "need_screencode";
    String VERSION_5_0 = "5.0";
    String VERSION_3_PREFIX = "3.";
    String VERSION_5_5 = "5.5";
    String VERSION_5_3_2_9 = "5.3.2.9";
    String VERSION_5_0_1_6 = "5.0.1.6";
    String VERSION_5_2_1_1 = "5.2.1.1";

    char DELIMITER = '6';

    String VIDEO_TYPE = "video";
    String TEXT_TYPE = "text";
    String GAME_TYPE = "game";
    int MAX_COUNT = 100;
}
