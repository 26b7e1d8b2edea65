/*
 * Holds a content type string, trimmed on parse and returned unchanged by toString; parsing null
 * fails in trim.
 */
package com.qq.gdt.action.network.core;

/**
 * A Content-Type value such as "application/json; charset=utf-8".
 */
public final class MediaType {

    private final String mediaType;

    private MediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public static MediaType parse(String mediaType) {
        return new MediaType(mediaType.trim());
    }

    @Override
    public String toString() {
        return mediaType;
    }
}
