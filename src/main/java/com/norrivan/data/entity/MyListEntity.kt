/*
 * One list entry, made of a type string, its content, an optional id and recommendation metadata.
 */
package com.norrivan.data.entity

data class MyListEntity(
    val type: String,
    val content: MyListEntityContent,
    val id: String?,
    val meta: RecommendationMeta
)
