/*
 * Carries one Long position, nested as the content of UpdateHeartbeatPayload.
 */
package com.norrivan.data.entity

data class UpdateHeartbeatPayloadContent(val position: Long)
