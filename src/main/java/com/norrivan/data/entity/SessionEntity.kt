/*
 * Pairs an API key with a Device; both Google purchase entities are optional and default to null.
 */
package com.norrivan.data.entity

import com.norrivan.domain.Device

data class SessionEntity(
  val apikey: String,
  val device: Device,
  val googlePurchase: GooglePurchaseEntity? = null,
  val googleFrictionlessSubscription: GoogleFrictionlessSubscriptionEntity? = null
)
