package com.qq.gdt.action.util;

public class HeaderUtils {

    /**
     * Drops every character that an HTTP header value may not hold: controls such as CR and LF,
     * and anything outside printable ASCII. A tab stays.
     */
    public static String toHeaderValue(String value) {
        StringBuilder builder = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\t' || (c >= 0x20 && c < 0x7f)) {
                builder.append(c);
            }
        }
        return builder.toString();
    }
}
