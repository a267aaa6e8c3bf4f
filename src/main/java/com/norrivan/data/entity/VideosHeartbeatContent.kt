/*
 * Holds a single required Long position, the only field this class carries.
 */
package com.norrivan.data.entity

data class VideosHeartbeatContent(
  val position: Long
)
