/*
 * Passes a user email string to the interactions repository's setUserEmail and returns its Unit
 * stream.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.SchedulerProvider
import com.norrivan.domain.repository.InteractionsRepository

import io.reactivex.Observable

import kotlin.Unit

class SetApptentiveEmail(
    private val interactionsRepository: InteractionsRepository,
    val schedulerProvider: SchedulerProvider
) : UseCase<Unit, String>(schedulerProvider.executionScheduler), SetApptentiveEmailInteractor {

    /**
     * The string is forwarded unchecked, so an empty or malformed address reaches the repository
     * as given.
     */
    override fun observable(params: String): Observable<Unit> =
        interactionsRepository.setUserEmail(params)
}
