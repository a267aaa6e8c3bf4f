/*
 * Screens an analytics event can be tied to, each paired with the label string held in value.
 * Labels do not always echo the constant name; STARTUP, for instance, carries "Order Service".
 */
package com.norrivan.domain.analytics

enum class EventScreen(val value: String) {
    HOME("Home"),
    LOG_IN("Log In"),
    SETTINGS("Settings"),
    MOVIES("Movies"),
    ORIGINALS("Originals"),
    MOVIE_DETAILS_PAGE("Movie DP"),
    EPISODE_DETAILS_PAGE("Episode DP"),
    SHOW_DETAILS_PAGE("Show DP"),
    LIVE_TV("Live TV"),
    QUEUE("Queue"),
    HISTORY("History"),
    DOWNLOADS("Downloads"),
    SEARCH("Search"),
    STARTUP("Order Service"),
    CLOSED_CAPTIONING("Closed Captioning"),
    HELP("Help"),
    LEGAL("Legal"),
    FEEDBACK("Feedback"),
    LOG_OUT("Log Out")
}
