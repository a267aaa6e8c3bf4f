/*
 * Analytics event for a single Step, typed as CANCEL_SERVICE.
 */
package com.norrivan.domain.analytics.events

import com.norrivan.domain.analytics.Event
import com.norrivan.domain.analytics.EventType
import com.norrivan.domain.analytics.Step

class CancelServiceEvent(val step: Step) : Event {
    override val type: EventType
        get() = EventType.CANCEL_SERVICE
}
