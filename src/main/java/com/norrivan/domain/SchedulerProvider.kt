/*
 * Supplies the RxJava scheduler that runs work and the one that receives results.
 */
package com.norrivan.domain

import io.reactivex.Scheduler

interface SchedulerProvider{
    val executionScheduler: Scheduler

    val postExecutionScheduler: Scheduler
}
