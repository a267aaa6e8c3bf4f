package com.norrivan.data.entity.mapper

import com.norrivan.data.entity.GenreMoviesWrapper
import com.norrivan.domain.GenreCollection
import com.norrivan.domain.GenreCollectionItem

class GenresWrapperToGenresCollectionMapper {
    companion object {
        /**
         * Without meta the total is the number of items on the page.
         */
        fun map(wrapper: GenreMoviesWrapper): GenreCollection = with(wrapper.genre) {
            GenreCollection(
                id,
                title,
                items.map { GenreCollectionItem(it.id, it.title, it.images.storyArt._4_3?.medium) },
                wrapper.meta?.totalCount ?: items.size
            )
        }
    }
}
