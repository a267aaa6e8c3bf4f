/*
 * Wraps exactly one required DeviceSession under the deviceSession field.
 */
package com.norrivan.data.entity

data class DeviceSessionWrapper(
    val deviceSession: DeviceSession
)
