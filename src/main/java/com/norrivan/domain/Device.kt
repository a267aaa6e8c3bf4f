/*
 * Immutable device record; most strings default to empty and display size and dpi to zero, while
 * format, os and device have preset values.
 */
package com.norrivan.domain

data class Device(
    val guid: String = "",
    val vendorId: String = "",
    val format: String = "phone",
    val model: String = "",
    val os: String = "android",
    val osVersion: String = "",
    val appVersion: String = "",
    val manufacturer: String = "",
    val device: String = "android",
    val displayWidth: Int = 0,
    val displayHeight: Int = 0,
    val dpi: Int = 0
)
