/*
 * Holds optional universal deep links, which default to null when not given.
 */
package com.norrivan.data.entity

data class DeepLinks(
    val universal: UniversalDeepLinks? = null
)
