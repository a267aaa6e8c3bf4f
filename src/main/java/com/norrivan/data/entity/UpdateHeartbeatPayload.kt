/*
 * Pairs required id and type strings with an UpdateHeartbeatPayloadContent holding the position.
 */
package com.norrivan.data.entity

data class UpdateHeartbeatPayload(
        val id: String,
        val type: String,
        val content: UpdateHeartbeatPayloadContent)
