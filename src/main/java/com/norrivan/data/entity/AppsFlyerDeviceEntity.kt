/*
 * Wraps a single AppsFlyerDevice domain object in a data-layer entity.
 */
package com.norrivan.data.entity

import com.norrivan.domain.AppsFlyerDevice

data class AppsFlyerDeviceEntity(val device: AppsFlyerDevice)
