/*
 * Sends this device's registration code to the devices data source once per emitted auth token and
 * reports the Unit response through retrofitResponseToResult.
 */
package com.norrivan.data.repository

import com.norrivan.data.entity.RegistrationCodeEntity
import com.norrivan.data.source.DevicesDataSource
import com.norrivan.domain.Result
import com.norrivan.domain.repository.DevicesRepository

import io.reactivex.Observable

class DevicesDataRepository(
    private val tokenObservable: Observable<String>,
    private val dataSource: DevicesDataSource
) : DevicesRepository {

    /**
     * Update the Registration Code associated with this device
     */
    override fun update(registrationCode: String): Observable<Result<Unit>> {
        // switchMap stops listening to an update still pending from an earlier token once a new
        // token arrives, so only the latest response is emitted.
        val observable: Observable<Unit> = tokenObservable
            .switchMap { dataSource.update(it, RegistrationCodeEntity(registrationCode)) }
        return retrofitResponseToResult(observable)
    }

}
