/*
 * Reads paths from the one asset list on every access, with nothing cached. A type with no asset
 * gives an empty path rather than null, so posterPath on an empty list is empty too.
 */
package com.norrivan.domain

/**
 * The typed assets of an offline download. A later asset of one type replaces an earlier one;
 * video assets are the prerolls, in order.
 */
data class OVXAssets(val assets: List<OVXAsset>) {
    val packagePath: String
        get() = pathOf(OVXAssetType.PACKAGE)
    val posterPath: String
        get() = pathOf(OVXAssetType.POSTER)
    val captionPath: String
        get() = pathOf(OVXAssetType.TEXT_STREAM)
    val prerolls: List<OVXAsset>
        get() = assets.filter { it.type == OVXAssetType.VIDEO }

    private fun pathOf(type: OVXAssetType) = assets.lastOrNull { it.type == type }?.path ?: ""
}
