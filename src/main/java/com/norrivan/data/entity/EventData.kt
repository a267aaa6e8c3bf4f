/*
 * Carries optional event attributes, all nullable and defaulting to null so callers set any
 * subset, while Gson maps the screen property to and from the JSON key interface.
 */
package com.norrivan.data.entity

import com.google.gson.annotations.SerializedName

data class EventData(
    val step: String? = null,
    @SerializedName("interface")
    val screen: String? = null,
    val movieId: String? = null,
    val showId: String? = null,
    val episodeId: String? = null,
    val videoId: String? = null,
    val selectionPosition: Int? = null,
    val selectionType: String? = null,
    val selectionName: String? = null,
    val deeplink: String? = null,
    val placementId: String? = null
)
