/*
 * Holds the small size of the 4_4 icon as a string.
 */
package com.norrivan.data.entity

data class Icon_4_4(val small: String)
