/*
 * Serves channel listings and per-channel playback decisions by pairing each emitted auth token
 * with a ChannelDataSource call and mapping the response into domain types. Both public methods
 * use switchMap on the token stream, so a new token stops listening to the request made with the
 * previous one. Both wrap the outcome with retrofitResponseToResult. Playback yields either a
 * PlayContent holding only an HLS path or a notice built from the channel's entitlements.
 */
package com.norrivan.data.repository

import com.norrivan.data.entity.ChannelEntity
import com.norrivan.data.source.ChannelDataSource
import com.norrivan.domain.Channel
import com.norrivan.domain.NowPlaying
import com.norrivan.domain.Result
import com.norrivan.domain.playFlowActions.Action
import com.norrivan.domain.playFlowActions.PlayContent
import com.norrivan.domain.playFlowActions.PlayContentType
import com.norrivan.domain.playFlowActions.PlayFlowAction
import com.norrivan.domain.playFlowActions.ShowNoticePlayFlow
import com.norrivan.domain.repository.ChannelRepository
import com.norrivan.data.entity.Entitlements

import io.reactivex.Observable

import kotlin.math.roundToInt

class ChannelDataRepository(private val tokenObservable: Observable<String>, private val channelDataSource: ChannelDataSource) : ChannelRepository {
    override fun getChannels(): Observable<Result<List<Channel>>> {
        val observable = tokenObservable
                .switchMap { channelDataSource.get(it) }
                .map { it.channels.map(this::toChannelMapper) }

        return retrofitResponseToResult(observable)
    }

    override fun play(shortName: String): Observable<Result<PlayFlowAction>> {
        val observable = tokenObservable
                .switchMap { channelDataSource.play(it, shortName) }
                .map {
                    // The entitlements' playable flag picks the branch. Only the first playlist
                    // entry's path is used, and first() throws on an empty playlist.
                    if (it.channel.entitlements.playable) {
                        buildPlayContent(
                                it.channel.playlist.first()
                                        .path
                        )
                    } else
                        buildShowNotice(it.channel.entitlements)
                }

        return retrofitResponseToResult(observable)
    }

    /**
     * Every field other than the HLS URL is blank, false, zero or UNKNOWN, so the result only says
     * where to stream from.
     */
    private fun buildPlayContent(path: String): PlayContent {
        return PlayContent(
                playListId = "",
                title = "",
                subTitle = "",
                image = "",
                continuationContext = "",
                trackable = false,
                trackingId = "",
                playHeadPosition = 0L,
                playUrlHls = path,
                audioUrl = "",
                textStreamVtt = "",
                type = PlayContentType.UNKNOWN
        )
    }

    /**
     * The notice has an empty title. Its description is the play notice, or empty when that is
     * null. It has one "Got It" action whose continuation context is the more-info URL, or empty.
     */
    private fun buildShowNotice(entitlements: Entitlements): ShowNoticePlayFlow {
        return ShowNoticePlayFlow(
                title = "",
                description = entitlements.playNotice ?: "",
                actions = listOf(
                        Action(
                                continuationContext = entitlements.moreInfoUrl ?: "",
                                text = "Got It"
                        )
                )
        )
    }

    /**
     * Duration is divided by 60.0, rounded with roundToInt (halves go up) and suffixed with "
     * Min". For example, 5430 gives 90.5, which becomes "91 Min". The image falls back to empty
     * when there is no 16:9 story art.
     */
    private fun toChannelMapper(entity: ChannelEntity): Channel {
        return Channel(
                name = entity.name,
                shortName = entity.shortName,
                timer = entity.timer,
                nowPlaying = NowPlaying(
                        id = entity.nowPlaying.id,
                        title = entity.nowPlaying.title,
                                image = entity.nowPlaying.images.storyArt._16_9?.medium ?: "",
                        rating = entity.nowPlaying.mpaaRating,
                        releaseYear = entity.nowPlaying.releaseYear.toString(),
                        duration = "${(entity.nowPlaying.duration/60.0).roundToInt()} Min"
            )
        )
    }

}
