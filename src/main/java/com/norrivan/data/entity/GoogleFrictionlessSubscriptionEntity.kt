/*
 * Holds a Google subscription purchase plus an ID token; all four fields are required.
 */
package com.norrivan.data.entity

data class GoogleFrictionlessSubscriptionEntity(
    val packageName: String,
    val subscriptionId: String,
    val purchaseToken: String,
    val idToken: String
)
