package com.norrivan.domain.interactor

/**
 * Mirrors SearchRepository.get: page 1, 16 per page and no type filter by default.
 */
data class DoSearchParams(
    val term: String,
    val page: Int = 1,
    val pageSize: Int = 16,
    val supportedTypes: List<String> = emptyList()
)
