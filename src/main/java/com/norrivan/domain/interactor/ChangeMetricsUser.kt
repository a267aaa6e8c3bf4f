package com.norrivan.domain.interactor

import com.norrivan.domain.SchedulerProvider
import com.norrivan.domain.repository.MetricsRepository

/**
 * Interactor that changes the user for metrics tracking to the passed in one.
 * @param schedulerProvider The provider class which provides the scheduler for this run
 * @param metricsRepository The repository for tracking metrics
 */
class ChangeMetricsUser(schedulerProvider: SchedulerProvider,
                        private val metricsRepository: MetricsRepository)
    : UseCase<Unit, String>(schedulerProvider.executionScheduler), ChangeMetricsUserInteractor {
    /**
     * The string is handed to the repository as the new metrics user. Its stream is returned
     * unchanged, without Result unwrapping.
     */
    override fun observable(params: String) = metricsRepository.changeUser(params)
}
