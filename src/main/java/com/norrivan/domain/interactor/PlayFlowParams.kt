/*
 * Only playlistId is required. If the other fields are omitted, they default to an empty
 * continuation context and PlayBehaviour.DEFAULT.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.repository.PlayBehaviour

data class PlayFlowParams(
    val playlistId: String,
    val continuationContext: String = "",
    val playBehaviour: PlayBehaviour = PlayBehaviour.DEFAULT
)
