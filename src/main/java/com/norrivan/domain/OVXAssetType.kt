/*
 * Maps asset type strings to enum constants; any string with no matching value gives UNKNOWN.
 */
package com.norrivan.domain

enum class OVXAssetType(val value: String) {
    UNKNOWN("unknown"),
    POSTER("poster"),
    VIDEO("video"),
    PACKAGE("package"),
    TEXT_STREAM("textstream"),
    TEXT_STREAM_VTT("textstreamvtt");

    companion object {
        /**
         * Matching is exact and case-sensitive, so "Video" yields UNKNOWN while "video" yields
         * VIDEO.
         */
        fun fromString(type: String): OVXAssetType {
            values().forEach {
                if (it.value == type) {
                    return it
                }
            }

            return UNKNOWN
        }
    }
}
