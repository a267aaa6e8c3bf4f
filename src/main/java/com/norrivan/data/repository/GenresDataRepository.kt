/*
 * Loads genre lists and the movies within a genre, fetching each with the latest token. Responses
 * are mapped into domain types and wrapped as Result.
 */
package com.norrivan.data.repository

import com.norrivan.data.entity.mapper.GenresWrapperToGenresCollectionMapper
import com.norrivan.data.source.GenresDataSource
import com.norrivan.domain.GenreCollection
import com.norrivan.domain.Genres
import com.norrivan.domain.Result
import com.norrivan.domain.repository.GenresRepository
import io.reactivex.Observable

class GenresDataRepository(
    private val tokenObservable: Observable<String>,
    private val genresDataSource: GenresDataSource
) : GenresRepository {

    override fun getMovies(identifier: String, page: Int, pageSize: Int?): Observable<Result<GenreCollection>> {
        // A new token cancels the earlier request, and pageSize may be null when passed to the
        // source.
        return tokenObservable.switchMap { genresDataSource.getMovies(it, identifier, page, pageSize) }
            .map { GenresWrapperToGenresCollectionMapper.map(it) }
            .retrofitResponseToResult()
    }

    override fun getAll(): Observable<Result<List<Genres>>> {
        return tokenObservable.switchMap { genresDataSource.getAll(it) }
            .map {
                // A fixed "All Genres" entry is put first, so the list holds at least that entry
                // even when the server returns no genres.
                listOf(Genres("All Genres", "all-movies")) +
                        it.genre.items.map { genreEntity ->
                            Genres(genreEntity.content.title, genreEntity.content.shortName)
                        }
            }
            .retrofitResponseToResult()
    }
}
