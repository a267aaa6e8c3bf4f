/*
 * Sends a registration code to update the device, with no payload beyond the Result.
 */
package com.norrivan.domain.repository

import com.norrivan.domain.Result
import io.reactivex.Observable

interface DevicesRepository {
    fun update(registrationCode: String): Observable<Result<Unit>>
}
