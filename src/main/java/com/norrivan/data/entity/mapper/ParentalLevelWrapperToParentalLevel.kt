/*
 * Maps a wrapper of parental level entities into a ParentalLevelsCollection, converting each
 * entity to an id and name pair.
 */
package com.norrivan.data.entity.mapper

import com.norrivan.data.entity.ParentalLevelEntity
import com.norrivan.data.entity.ParentalLevelWrapper
import com.norrivan.domain.ParentalLevel
import com.norrivan.domain.ParentalLevelsCollection

class ParentalLevelWrapperToParentalLevel {
    companion object {
        fun map(
            parentalLevelsWrapper: ParentalLevelWrapper
        ): ParentalLevelsCollection {
            return with(parentalLevelsWrapper) {
                ParentalLevelsCollection(
                    items = buildParentalLevelsCollection(items)
                )
            }
        }

        /**
         * A null name becomes an empty string; id is copied unchanged.
         */
        private fun mapEntity(parentalLevel: ParentalLevelEntity):
            ParentalLevel {
            return ParentalLevel(
                id = parentalLevel.id,
                name = parentalLevel.name ?: ""
            )
        }

        /**
         * Returns a new mutable list on every call, empty when items is null or empty, otherwise
         * one level per entity in input order.
         */
        private fun buildParentalLevelsCollection(items: List<ParentalLevelEntity>?):
            List<ParentalLevel> {
            val levels = ArrayList<ParentalLevel>()
            if (items.isNullOrEmpty()) {
                return levels
            }
            items.forEach { levels.add(mapEntity(it)) }
            return levels
        }
    }
}
