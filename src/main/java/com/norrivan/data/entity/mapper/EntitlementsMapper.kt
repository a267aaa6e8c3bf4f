/*
 * Converts the data-layer Entitlements into the domain class of the same name, so the source types
 * are fully qualified. Nullable text and flags get defaults, status and service level become enum
 * values, and a promotion keeps only its type and coupon name.
 */
package com.norrivan.data.entity.mapper

import com.norrivan.domain.Content
import com.norrivan.domain.EntitlementStatus
import com.norrivan.domain.Entitlements
import com.norrivan.domain.Promotion
import com.norrivan.domain.ServiceLevel

class EntitlementsMapper {
    companion object {

        fun map(entitlements: com.norrivan.data.entity.Entitlements): Entitlements {
            // Arguments are positional and must follow the domain constructor order; a null
            // service level reaches ServiceLevel.fromString as an empty string.
            return Entitlements(
                entitlements.playable,
                mapEntitlementsStatus(entitlements.status),
                entitlements.playNotice?: "",
                entitlements.ovxEnabled ?: false,
                entitlements.startDate,
                entitlements.endDate,
                ServiceLevel.fromString(entitlements.serviceLevel?: ""),
                entitlements.parentalControlRestricted,
                entitlements.moreInfoUrl,
                buildPromotion(entitlements.promotion)
            )
        }

        private fun buildPromotion(promotion: com.norrivan.data.entity.Promotion?): Promotion? =
            promotion?.let { Promotion(it.type, Content(it.content.couponName)) }

        /**
         * Compares the raw status with each constant's value exactly, case included; any status
         * with no match maps to OTHER instead of failing.
         */
        private fun mapEntitlementsStatus(status: String): EntitlementStatus {
            val doesExist =
                EntitlementStatus.values().find { entitlementStatus -> entitlementStatus.value == status } != null
            return if (doesExist) {
                EntitlementStatus.values().first { entitlementStatus -> entitlementStatus.value == status }
            } else {
                EntitlementStatus.OTHER
            }
        }
    }

}
