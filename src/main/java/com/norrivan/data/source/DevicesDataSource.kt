/*
 * Retrofit endpoint that sends a registration code to the devices resource with PATCH, serialized
 * as the JSON body.
 */
package com.norrivan.data.source

import com.norrivan.data.entity.RegistrationCodeEntity
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.PATCH

interface DevicesDataSource {
    /**
     * A null sessionToken leaves the header out rather than sending it empty.
     */
    @Headers("Accept: application/json", "Content-Type: application/json")
    @PATCH("devices")
    fun update(@Header("X-Session-Token") sessionToken: String?,
               @Body registrationCode: RegistrationCodeEntity
    ): Observable<Unit>
}
