/*
 * Pairs a type string with one ExtraEntityContent, which holds an integer id and hlspath.
 */
package com.norrivan.data.entity

data class ExtraEntity(
    val type: String,
    val content: ExtraEntityContent
)
