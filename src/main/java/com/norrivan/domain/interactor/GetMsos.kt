/*
 * Fetches Msos from the repository for params.freeTrial and puts a default-constructed Mso in
 * front of each emitted list.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.Mso
import com.norrivan.domain.SchedulerProvider
import com.norrivan.domain.repository.MsoRepository

class GetMsos(private val msoRepository: MsoRepository,
              schedulerProvider: SchedulerProvider) : UseCase<List<Mso>, GetMsosParams>(schedulerProvider.executionScheduler), GetMsosInteractor {

    override fun observable(params: GetMsosParams) =
            msoRepository.get(params.freeTrial).map {
                // The added entry is always at index 0, so two fetched items become three.
                listOf(Mso()) + it
            }
}
