/*
 * PlayFlowAction describing playable content: playlist id, display text and image, stream URLs,
 * playhead position, tracking, type and an optional notice.
 */
package com.norrivan.domain.playFlowActions

/**
 * showNoticeAt defaults to 0L but may also be null.
 */
data class PlayContent(
    val playListId: String,
    val title: String,
    val subTitle: String,
    val image: String,
    val continuationContext: String,
    val trackable: Boolean,
    val trackingId: String,
    val playHeadPosition: Long,
    val playUrlHls: String,
    val audioUrl: String,
    val textStreamVtt: String,
    val nextItemTitle: String = "",
    val nextItemImage: String = "",
    val type: PlayContentType,
    val showNotice: ShowNoticePlayFlow? = null,
    val showNoticeAt: Long? = 0L
) : PlayFlowAction
