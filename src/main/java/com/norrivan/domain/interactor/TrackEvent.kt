/*
 * Turns analytics events into track records. Enqueue hands an event and this use case to the event
 * store. Observable maps each supported event subtype to a repository create call that carries
 * that subtype's fields.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.Result
import com.norrivan.domain.SchedulerProvider
import com.norrivan.domain.analytics.Event
import com.norrivan.domain.analytics.EventStore
import com.norrivan.domain.analytics.events.CancelServiceEvent
import com.norrivan.domain.analytics.events.OpenDeeplink
import com.norrivan.domain.analytics.events.OrderServiceEvent
import com.norrivan.domain.analytics.events.SelectContentEvent
import com.norrivan.domain.analytics.events.ViewInterfaceEvent
import com.norrivan.domain.repository.TrackRepository

import io.reactivex.Observable

class TrackEvent(
	private val eventStore: EventStore,
	private val trackRepository: TrackRepository,
	schedulerProvider: SchedulerProvider,
) : UseCase<Result<Unit>, Event>(schedulerProvider.executionScheduler), TrackEventInteractor {

	override fun enqueue(event: Event) {
		// Only hands the event to the store; no repository call happens here.
		eventStore.log(this, event)
	}

	/**
	 * Any other Event subtype throws while the observable is being built, so the error is not
	 * delivered as a stream error.
	 */
	override fun observable(params: Event): Observable<Result<Unit>> =
		with(params) {
			// Order and cancel events send only action and step. View, select and deeplink events
			// add a screen or deeplink plus content ids. Selection details go only with select
			// events.
			when (this) {
				// Service
				is OrderServiceEvent ->
					trackRepository.create(
						action = type.value,
						serviceStep = step.value,
					)

				is CancelServiceEvent ->
					trackRepository.create(
						action = type.value,
						serviceStep = step.value,
					)

				is ViewInterfaceEvent ->
					trackRepository.create(
						action = type.value,
						screen = screen.value,
						movieId = movieId,
						showId = showId,
						episodeId = episodeId,
					)

				is SelectContentEvent ->
					trackRepository.create(
						action = type.value,
						screen = screen.value,
						movieId = movieId,
						showId = showId,
						episodeId = episodeId,
						videoId = videoId,
						selectionPosition = selectionPosition,
						selectionType = selectionType.value,
						selectionName = selectionName,
						placementId = placementId,
					)

				is OpenDeeplink ->
					trackRepository.create(
						action = type.value,
						deeplink = deeplink,
						movieId = movieId,
						showId = showId,
						episodeId = episodeId,
					)

				else -> throw UnsupportedOperationException()
			}
		}
}
