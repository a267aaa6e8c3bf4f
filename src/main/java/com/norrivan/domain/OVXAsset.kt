/*
 * Pairs an OVXAssetType with a path string; both are required.
 */
package com.norrivan.domain

data class OVXAsset(val type: OVXAssetType, val path: String)
