/*
 * Groups list entries into a single list of MyListEntity values.
 */
package com.norrivan.data.entity

data class MyListItems(
    val items: List<MyListEntity>
)
