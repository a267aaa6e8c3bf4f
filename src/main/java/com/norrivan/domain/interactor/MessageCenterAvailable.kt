/*
 * Reports whether the message center can be shown, as a Boolean stream taken straight from the
 * interactions repository. It takes no parameters and uses the post-execution scheduler.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.SchedulerProvider
import com.norrivan.domain.repository.InteractionsRepository

import io.reactivex.Observable

class MessageCenterAvailable(
    private val interactionsRepository: InteractionsRepository,
    schedulerProvider: SchedulerProvider
) : UseCase<Boolean, Unit>(schedulerProvider.postExecutionScheduler),
    MessageCenterAvailableInteractor {

    override fun observable(params: Unit): Observable<Boolean> {
        return interactionsRepository.canShowMessageCenter()
    }
}
