/*
 * Describes a series as a MediaEntity, adding the user's queue state, the next episode, extras and
 * its seasons in items. The optional text fields default to empty strings rather than null, and
 * extras defaults to an empty list.
 */
package com.norrivan.data.entity

data class SeriesEntity(
  override val id: String,
  override val title: String,
  override val images: Images? = null,
  override val mpaaRating: String? = "",
  override val credits: List<CreditEntity>,
  override val genres: List<String>,
  val currentUser: SeriesCurrentUser? = null,
  val nextItem: SeasonEpisodeWrapper? = null,
  val extras: List<ExtraEntity> = emptyList(),
  val shortDescription: String? = "",
  val promotionalMessage: String? = "",
  val years: String? = "",
  val playlistId: String = "",
  val items: List<SeasonEntity>
) : MediaEntity
