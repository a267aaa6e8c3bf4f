/*
 * Activates a device with a registration code by asking the devices repository to update, then
 * unwrapping each Result so that a success emits its data and a failure becomes a stream error.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.Result
import com.norrivan.domain.SchedulerProvider
import com.norrivan.domain.repository.DevicesRepository

import io.reactivex.Observable

class ActivateDevice(private val deviceRepository: DevicesRepository,
                     getSession : GetSessionInteractor,
                     schedulerProvider: SchedulerProvider)
    : UseCase<Unit, ActivateDeviceParams>(schedulerProvider.executionScheduler, getSession), ActivateDeviceInteractor {
    /**
     * concatMap keeps emissions in order, and an Error result ends the stream with its error.
     */
    override fun observable(params: ActivateDeviceParams)
            = deviceRepository.update(params.registrationCode).concatMap { result ->
        when (result) {
            is Result.Success -> Observable.just(result.data)
            is Result.Error -> Observable.error(result.error)
        }
    }
}
