/*
 * Lists the two credit kinds, each holding the lowercase string it maps to.
 */
package com.norrivan.data.entity

enum class CreditType(val value: String) {
    ACTOR("actor"),
    CREW("crew");
}
