package com.norrivan.data.source

import io.reactivex.Completable
import retrofit2.http.DELETE
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Path

interface LicenseDataSource {
    /**
     * Gives back the movie's offline license, so another download may take one.
     */
    @Headers("Accept: application/json")
    @DELETE("movies/{id}/license")
    fun delete(@Header("X-Session-Token") sessionToken: String, @Path("id") movieId: String): Completable
}
