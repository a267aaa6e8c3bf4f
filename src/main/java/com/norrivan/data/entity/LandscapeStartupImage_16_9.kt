/*
 * Holds the xlarge size of the 16:9 landscape startup image as a string.
 */
package com.norrivan.data.entity

data class LandscapeStartupImage_16_9(val xlarge: String)
