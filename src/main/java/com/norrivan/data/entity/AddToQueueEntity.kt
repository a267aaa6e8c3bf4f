/*
 * Holds an id, a type and a nullable enqueue string as plain data.
 */
package com.norrivan.data.entity

data class AddToQueueEntity(
    val id:String,
    val type:String,
    val enqueue: String?
)
