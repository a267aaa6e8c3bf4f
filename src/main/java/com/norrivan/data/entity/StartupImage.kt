/*
 * Gson maps the JSON keys 9_16 and 16_9 to two nullable startup image variants.
 */
package com.norrivan.data.entity

import com.google.gson.annotations.SerializedName

data class StartupImage(@SerializedName("9_16") val _9_16: StartupImage_9_16?, @SerializedName("16_9") val _16_9: LandscapeStartupImage_16_9?)
