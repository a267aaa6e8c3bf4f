/*
 * Asks the interactions repository whether an interaction tied to an event name may be shown.
 * Unlike the login and heartbeat use cases, it hands UseCase the post-execution scheduler instead
 * of the execution scheduler.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.SchedulerProvider
import com.norrivan.domain.repository.InteractionsRepository

import io.reactivex.Observable

class InteractionAvailable(
    private val interactionsRepository: InteractionsRepository,
    schedulerProvider: SchedulerProvider
) : UseCase<Boolean, InteractionAvailableParams>(schedulerProvider.postExecutionScheduler),
    InteractionAvailableInteractor {

    override fun observable(params: InteractionAvailableParams): Observable<Boolean> {
        return interactionsRepository.canShowInteraction(params.eventName)
    }
}
