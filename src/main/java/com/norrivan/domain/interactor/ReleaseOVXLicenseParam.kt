/*
 * Holds the single movie id passed when releasing an OVX license.
 */
package com.norrivan.domain.interactor

data class ReleaseOVXLicenseParam(val movieId: String)
