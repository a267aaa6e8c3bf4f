/*
 * Gson maps the JSON keys 2_3, 4_3, 16_9 and 16_6 to StoryArt variants; each is nullable and
 * defaults to null in Kotlin constructor calls.
 */
package com.norrivan.data.entity

import com.google.gson.annotations.SerializedName

data class StoryArt(
        @SerializedName("2_3") val _2_3: StoryArt_2_3? = null,
        @SerializedName("4_3") val _4_3: StoryArt_4_3? = null,
        @SerializedName("16_9") val _16_9: StoryArt_16_9? = null,
        @SerializedName("16_6") val _16_6: StoryArt_16_6? = null
)
