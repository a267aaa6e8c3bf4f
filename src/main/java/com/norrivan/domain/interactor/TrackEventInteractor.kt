/*
 * Event-tracking contract that also exposes enqueue for logging an event.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.Result
import com.norrivan.domain.analytics.Event

interface TrackEventInteractor : UseCaseInteractor<Result<Unit>, Event> {
	fun enqueue(event: Event)
}
