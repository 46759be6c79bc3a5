package com.fentebex.core.util;

/**
 * String helpers.
 */
public class StringUtil {
    /**
     * True for null and for "". Whitespace is not trimmed, so " " is not empty.
     */
    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
