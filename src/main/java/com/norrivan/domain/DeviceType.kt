/*
 * Passed to SeriesRepository.get to choose phone or tablet images.
 */
package com.norrivan.domain

/**
 * Picks the image set: mappers switch over exactly these two.
 */
enum class DeviceType {
    PHONE,
    TABLET
}
