/*
 * Checks by regex whether a string is a whole signed decimal integer; for example -12 passes,
 * while 1.5 and a lone minus fail.
 */
package com.hpplay.sdk.source.utils;

public class StringUtils {

    /**
     * True for a non-empty string of decimal digits, with an optional leading minus sign.
     */
    public static boolean isNumeric(String s) {
        return s != null && s.matches("-?[0-9]+");
    }
}
