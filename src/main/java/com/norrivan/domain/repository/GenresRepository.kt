/*
 * Lists all genres and pages through the movies of one genre by identifier.
 */
package com.norrivan.domain.repository

import com.norrivan.domain.GenreCollection
import com.norrivan.domain.Genres
import com.norrivan.domain.Result
import io.reactivex.Observable

interface GenresRepository {
    fun getAll(): Observable<Result<List<Genres>>>
    /**
     * pageSize may be null, leaving its meaning to the implementation.
     */
    fun getMovies(identifier: String, page: Int, pageSize: Int?): Observable<Result<GenreCollection>>
}
