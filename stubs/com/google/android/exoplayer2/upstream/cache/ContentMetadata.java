/*
 * Stand-in for the media engine library's cache content metadata (ExoPlayer's ContentMetadata),
 * which no registry serves here: the values kept for a cached resource, by name.
 */
package com.google.android.exoplayer2.upstream.cache;

public interface ContentMetadata {

    /**
     * Returns the value kept under {@code name}, or {@code defaultValue} if there is none.
     */
    long get(String name, long defaultValue);

    /**
     * Returns the value kept under {@code name}, or {@code defaultValue} if there is none.
     */
    String get(String name, String defaultValue);
}
