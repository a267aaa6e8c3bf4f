/*
 * Retrofit endpoints that list MSOs, either all of them or those offered for login.
 */
package com.norrivan.data.source

import com.norrivan.data.entity.MsoWrapper
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Query

interface MsosDataSource {
    /**
     * freeTrial defaults to 1, so Kotlin callers that omit it always send free_trial=1.
     */
    @Headers("Accept: application/json")
    @GET("msos")
    fun getMsos(@Header("X-Session-Token") sessionToken: String, @Query("free_trial") freeTrial: Int = 1): Observable<MsoWrapper>

    @Headers("Accept: application/json")
    @GET("msos/for_login")
    fun getLoginMsos(@Header("X-Session-Token") sessionToken: String,  @Query("free_trial") freeTrial: Int = 1): Observable<MsoWrapper>
}
