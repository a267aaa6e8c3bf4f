/*
 * Kinds of collection entry, with an UNKNOWN value beside the media and section kinds.
 */
package com.norrivan.domain

enum class CollectionItemType {
    COLLECTION,
    UNKNOWN,
    MOVIE,
    SERIES,
    ARTICLE,
    VIDEO,
    EPISODE,
    APP_SECTION,
}
