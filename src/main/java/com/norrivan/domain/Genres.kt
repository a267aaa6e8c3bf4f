/*
 * Value type with a title and a shortName, both defaulting to empty strings.
 */
package com.norrivan.domain

data class Genres(val title: String = "", val shortName: String = "")
