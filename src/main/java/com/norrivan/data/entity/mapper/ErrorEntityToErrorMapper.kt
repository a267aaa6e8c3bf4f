/*
 * Converts error entities into domain Errors carrying source and details, keeping their order; a
 * null list yields an empty list.
 */
package com.norrivan.data.entity.mapper

import com.norrivan.data.entity.ErrorEntity
import com.norrivan.domain.Error

class ErrorEntityToErrorMapper {

    companion object {
        fun map(errorsEntity: List<ErrorEntity>?): List<Error> {
            val errors = mutableListOf<Error>()
            errorsEntity?.forEach {
                errors.add(
                    Error(
                        it.source,
                        it.details
                    )
                )
            }
            return errors
        }
    }
}
