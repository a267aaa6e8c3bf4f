/*
 * Builds a cast Person from just the credit's name and role.
 */
package com.norrivan.data.entity.mapper

import com.norrivan.data.entity.CreditEntity
import com.norrivan.domain.Person

class CreditEntityToCastMapper {
    companion object {
        fun map(credit: CreditEntity): Person = Person(credit.name, credit.role)
    }
}
