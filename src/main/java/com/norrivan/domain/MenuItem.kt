/*
 * Menu entry with title, image and name; destination is mutable and starts at 0.
 */
package com.norrivan.domain

data class MenuItem(
    val title: String,
    val image: String,
    val name: String,
    var destination: Int = 0
)
