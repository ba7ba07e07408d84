/*
 * Argument checks that return the value unchanged when it is valid. When it is not, they throw a
 * checked Exception whose message starts with the given name.
 */
package com.easefun.polyvsdk.net;

import java.io.File;

public class CheckedPreconditions {
    public static <T> T checkNotNull(String name, T value) throws Exception {
        if (value == null) {
            throw new Exception(name + " is null");
        }
        return value;
    }

    /**
     * Only an existing regular file fails; a missing path or a directory passes. A null value
     * makes the File constructor throw NullPointerException.
     */
    public static String checkIsDirectory(String name, String value) throws Exception{
        File file =  new File(value);
        if (file.isFile()) {
            throw new Exception(name + " must be a directory");
        }
        return value;
    }

    public static int checkNonNegative(String name, int value) throws Exception {
        if (value < 0) {
            throw new Exception(name + " must be greater than or equal to 0");
        }
        return value;
    }

    /**
     * Zero passes checkNonNegative but fails here.
     */
    public static int checkPositive(String name, int value) throws Exception {
        if (value <= 0) {
            throw new Exception(name + " must be greater than zero");
        }
        return value;
    }
}
