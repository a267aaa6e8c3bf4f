/*
 * Analytics event for viewing a screen, typed as VIEW_INTERFACE; the optional ids default to null
 * and come positionally as movie, episode, show.
 */
package com.norrivan.domain.analytics.events

import com.norrivan.domain.analytics.Event
import com.norrivan.domain.analytics.EventScreen
import com.norrivan.domain.analytics.EventType

class ViewInterfaceEvent(val screen: EventScreen,
                         val movieId: String? = null,
                         val episodeId: String? = null,
                         val showId: String? = null) : Event {
    override val type: EventType
        get() = EventType.VIEW_INTERFACE
}
