/*
 * Unchecked counterparts of CheckedPreconditions. Each check returns its argument when it is
 * valid, and otherwise throws NullPointerException or IllegalArgumentException naming the
 * argument.
 */
package com.easefun.polyvsdk.net;

public class Preconditions {
    public static <T> T checkNotNull(String name, T value) {
        if (value == null) {
            throw new NullPointerException(name + " is null");
        }
        return value;
    }

    public static int checkNonNegative(String name, int value) {
        if (value < 0) {
            throw new IllegalArgumentException(name + " must be greater than or equal to 0");
        }
        return value;
    }

    public static int checkPositive(String name, int value) {
        if (value <= 0) {
            throw new IllegalArgumentException(name + " must be greater than zero");
        }
        return value;
    }
}
