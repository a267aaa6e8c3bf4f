/*
 * A short movie summary with id, title and images, none of them optional.
 */
package com.norrivan.data.entity

data class MovieEntity(val id: String,
                       val title: String,
                       val images: Images)
