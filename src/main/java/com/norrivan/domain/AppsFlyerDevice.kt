/*
 * Domain model of AppsFlyer device identifiers, where only advertisingId may be null.
 */
package com.norrivan.domain

data class AppsFlyerDevice(
    val appsflyerId: String = "",
    val advertisingId: String? = "",
    val appId: String = ""
)
