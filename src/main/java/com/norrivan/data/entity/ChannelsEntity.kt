/*
 * Wraps a list of ChannelEntity values as one entity.
 */
package com.norrivan.data.entity

data class ChannelsEntity(
    val channels: List<ChannelEntity>
)
