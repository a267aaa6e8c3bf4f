/*
 * Value type holding only a genre name, so equality compares names.
 */
package com.norrivan.domain

data class Genre(val name: String)
