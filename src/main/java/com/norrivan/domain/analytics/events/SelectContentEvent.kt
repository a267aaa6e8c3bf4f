/*
 * Analytics event for a content selection, typed as SELECT_CONTENT. The constructor is private, so
 * instances come only from Builder. Callers chain its setters and then call build, which checks
 * the four required fields and passes the optional ids through unchanged.
 */
package com.norrivan.domain.analytics.events

import com.norrivan.domain.analytics.Event
import com.norrivan.domain.analytics.EventScreen
import com.norrivan.domain.analytics.EventType
import com.norrivan.domain.analytics.SelectionType

/**
 * Position, type, name and screen are required; the five ids stay null when not supplied.
 */
class SelectContentEvent private constructor(val selectionPosition: Int,
                                             val selectionType: SelectionType,
                                             val selectionName: String,
                                             val screen: EventScreen,
                                             val movieId: String? = null,
                                             val showId: String? = null,
                                             val episodeId: String? = null,
                                             val videoId: String? = null,
                                             val placementId: String? = null) : Event {

    override val type: EventType
        get() = EventType.SELECT_CONTENT

    class Builder {
        /**
         * These are nullable so build can tell an unset value from a real one; a position of 0
         * counts as set.
         */
        var selectionPosition: Int? = null
        var selectionType: SelectionType? = null
        var selectionName: String? = null
        var screen: EventScreen? = null

        var movieId: String? = null
        var showId: String? = null
        var episodeId: String? = null
        var videoId: String? = null
        /**
         * Unlike the other fields this one is private, so it can only be set through
         * placementId().
         */
        private var placementId: String? = null

        /**
         * Each setter uses apply to return the same Builder, so calls chain in any order.
         */
        fun selectionPosition(selectionPosition: Int) = apply { this.selectionPosition = selectionPosition }
        fun selectionType(selectionType: SelectionType) = apply { this.selectionType = selectionType }
        fun selectionName(selectionName: String) = apply { this.selectionName = selectionName }
        fun movieId(movieId: String?) = apply { this.movieId = movieId }
        fun showId(showId: String?) = apply { this.showId = showId }
        fun episodeId(episodeId: String?) = apply { this.episodeId = episodeId }
        fun videoId(videoId: String?) = apply { this.videoId = videoId }
        fun screen(screen: EventScreen) = apply { this.screen = screen }
        fun placementId(placementId: String?) = apply { this.placementId = placementId }

        /**
         * Required fields are checked in the order position, type, name, screen, and error()
         * throws IllegalStateException for the first one missing. For example, setting only
         * position, type and name fails with "Screen required."
         */
        fun build(): SelectContentEvent {
            return SelectContentEvent(
                    selectionPosition = selectionPosition ?: error("Selection position required."),
                    selectionType = selectionType ?: error("Selection type required."),
                    selectionName = selectionName ?: error("Selection name required."),
                    screen = screen ?: error("Screen required."),
                    movieId = movieId,
                    showId = showId,
                    episodeId = episodeId,
                    videoId = videoId,
                    placementId = placementId
            )
        }
    }
}
