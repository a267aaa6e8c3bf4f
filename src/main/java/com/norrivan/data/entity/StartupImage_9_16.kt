/*
 * Holds one non-null string field, xlarge, for the 9_16 startup image.
 */
package com.norrivan.data.entity

data class StartupImage_9_16(val xlarge: String)
