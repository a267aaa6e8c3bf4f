/*
 * Analytics event for opening a deeplink, typed as OPEN_DEEPLINK; the movie, show and episode ids
 * are optional and default to null.
 */
package com.norrivan.domain.analytics.events

import com.norrivan.domain.analytics.Event
import com.norrivan.domain.analytics.EventType

class OpenDeeplink(val deeplink: String,
                   val movieId: String? = null,
                   val showId: String? = null,
                   val episodeId: String? = null): Event {
    override val type: EventType
        get() = EventType.OPEN_DEEPLINK
}
