/*
 * Every image offers two URLs, one for each screen orientation.
 */
package com.norrivan.domain

interface Image {
    val portraitUrl: String
    val landscapeUrl: String
}
