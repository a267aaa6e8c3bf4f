package com.norrivan.data.entity

/**
 * Trailer data model.
 */
data class Trailer (val id: Int, val hlspath: String, val url: String)
