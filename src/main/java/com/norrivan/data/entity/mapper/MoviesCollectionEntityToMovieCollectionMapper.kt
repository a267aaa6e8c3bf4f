/*
 * Converts a paged movies collection into a MovieCollection of GenreCollectionItem entries plus
 * the total count.
 */
package com.norrivan.data.entity.mapper

import com.norrivan.data.entity.MovieEntity
import com.norrivan.data.entity.MoviesCollectionEntity
import com.norrivan.domain.GenreCollectionItem
import com.norrivan.domain.MovieCollection

class MoviesCollectionEntityToMovieCollectionMapper {
    companion object {
        /**
         * The total comes from meta.totalCount as sent, not from the size of the mapped list.
         */
        fun map(
            moviesCollectionEntity: MoviesCollectionEntity
        ):
            MovieCollection = MovieCollection(
            buildGenreCollectionItem(moviesCollectionEntity.movies.items),
            moviesCollectionEntity.meta.totalCount
        )

        private fun buildGenreCollectionItem(moviesEntityList: List<MovieEntity>): List<GenreCollectionItem> {
            return moviesEntityList.map {
                // Uses the medium 4:3 story art; image is null when that variant is absent.
                GenreCollectionItem(
                    id = it.id,
                    title = it.title,
                    image = it.images.storyArt._4_3?.medium
                )
            }
        }
    }
}
