/*
 * Holds names, an optional url and logos, all with defaults.
 */
package com.norrivan.domain

data class Mso(
    val name: String = "",
    val longName: String = "",
    val url: String? = "",
    val logos: Logos = Logos(),
) {
    /**
     * Shows only longName when printed.
     */
    override fun toString(): String {
        return longName
    }

    companion object {
        private const val EPIX_MSO_NAME = "6"
    }
}
