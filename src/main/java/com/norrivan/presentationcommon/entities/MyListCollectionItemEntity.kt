/*
 * Holds one saved list item as Gson parses it from JSON, with SerializedName keys equal to the
 * property names. It converts the item into the domain MyListCollectionItem, copying every field
 * except filter and turning the type string into an enum.
 */
package com.norrivan.presentationcommon.entities

import com.norrivan.domain.CollectionItemType
import com.norrivan.domain.MyListCollectionItem
import com.google.gson.annotations.SerializedName

data class MyListCollectionItemEntity(
        @SerializedName("id") val id: String,
        @SerializedName("type") val type: String,
        @SerializedName("title") val title: String? = "",
        @SerializedName("image") val image: String? = "",
        @SerializedName("releaseYear") val releaseYear: Int? = 0,
        @SerializedName("years") val years: String? = "",
        @SerializedName("rating") val rating: String? = "",
        @SerializedName("duration") val duration: Int? = 0,
        @SerializedName("deleteId") val deleteId: String = "",
        @SerializedName("filter") val filter: String,
        @SerializedName("playListId") val playListId: String? = "",
        @SerializedName("movieId") val movieId: String? = ""
) {

/**
 * valueOf needs type to equal a CollectionItemType constant name exactly, case included. Any other
 * string, a lowercase name for example, throws IllegalArgumentException and aborts the whole
 * conversion.
 */
fun toListCollectionItem() = MyListCollectionItem(
        id = id,
        type = CollectionItemType.valueOf(type),
        title = title,
        image = image,
        releaseYear = releaseYear,
        years = years,
        rating = rating,
        duration = duration,
        deleteId = deleteId,
        playListId = playListId,
        movieId = movieId
)

}
