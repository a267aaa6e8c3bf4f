/*
 * Identifies a Google subscription purchase; every field has a default, so no argument is
 * required.
 */
package com.norrivan.data.entity

data class GooglePurchaseEntity(
    val packageName: String = "",
    val subscriptionId: String = "",
    val purchaseToken: String = ""
)
