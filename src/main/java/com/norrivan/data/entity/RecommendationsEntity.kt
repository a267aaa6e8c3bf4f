/*
 * Wraps a MyListItems under recommendations, and EMPTY shares one instance whose item list is
 * empty.
 */
package com.norrivan.data.entity

data class RecommendationsEntity(
    val recommendations: MyListItems
){
    companion object {
        val EMPTY : RecommendationsEntity = RecommendationsEntity(MyListItems(items = emptyList()))
    }
}
