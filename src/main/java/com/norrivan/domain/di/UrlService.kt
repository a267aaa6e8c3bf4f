/*
 * A single method that maps a URL string to a file name string.
 */
package com.norrivan.domain.di

/**
 * Platform URL helpers the domain cannot reach itself.
 */
interface UrlService {
    fun guessFileName(url: String): String
}
