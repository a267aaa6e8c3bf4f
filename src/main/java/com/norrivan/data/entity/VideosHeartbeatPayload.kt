/*
 * Nests one VideosHeartbeatContent under content, adding a level around position.
 */
package com.norrivan.data.entity

data class VideosHeartbeatPayload(
  val content: VideosHeartbeatContent
)
