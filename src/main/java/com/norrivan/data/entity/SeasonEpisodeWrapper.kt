/*
 * Nests one SeasonEpisodeContent under a single content field.
 */
package com.norrivan.data.entity

data class SeasonEpisodeWrapper(
  val `content`: SeasonEpisodeContent
)
