/*
 * Analytics event for a single Step, typed as ORDER_SERVICE.
 */
package com.norrivan.domain.analytics.events

import com.norrivan.domain.analytics.Event
import com.norrivan.domain.analytics.EventType
import com.norrivan.domain.analytics.Step

class OrderServiceEvent(val step: Step) : Event {
    override val type: EventType
        get() = EventType.ORDER_SERVICE
}
