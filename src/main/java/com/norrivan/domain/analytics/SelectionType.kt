/*
 * Kinds of content selection recorded in analytics, each with its label in value.
 */
package com.norrivan.domain.analytics

enum class SelectionType(val value: String) {
    COLLECTION("Collection"),
    SEARCH("Search"),
    ALL_MOVIES("All movies"),
    QUEUE("Queue"),
    HISTORY("History"),
    MOVIE_DETAILS_PAGE("Movie DP"),
    SHOW_DETAILS_PAGE("Show DP"),
    EPISODE_DETAILS_PAGE("Episode DP"),
}
