/*
 * Holds an icon read from the JSON key "4_4"; it is null when that key is absent.
 */
package com.norrivan.data.entity

import com.google.gson.annotations.SerializedName

data class IconImage(@SerializedName("4_4") val _4_4: Icon_4_4? = null)
