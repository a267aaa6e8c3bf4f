/*
 * Implements MovieRepository by turning data-source and GraphQL responses into domain objects.
 * Catalogue, detail and download calls wait on tokenObservable, switch to a data-source request
 * per token, map the entity, and finish with retrofitResponseToResult. Playback instead runs a
 * PlayQuery through the Apollo client and turns the returned play-flow fragment into one
 * PlayFlowAction subtype, using the private helpers for content, titles, images and notices.
 */
package com.norrivan.data.repository

import com.apollographql.apollo.ApolloQueryCall
import com.apollographql.apollo.rx2.Rx2Apollo
import com.norrivan.data.PlayQuery
import com.norrivan.data.entity.Manifest
import com.norrivan.data.entity.mapper.EntitlementsMapper
import com.norrivan.data.entity.mapper.MovieEntityToMovieDetailsMapper
import com.norrivan.data.entity.mapper.MoviesCollectionEntityToMovieCollectionMapper
import com.norrivan.data.source.MovieDataSource
import com.norrivan.domain.DeviceType
import com.norrivan.domain.Movie
import com.norrivan.domain.MovieCollection
import com.norrivan.domain.MovieDetails
import com.norrivan.domain.OVXAsset
import com.norrivan.domain.OVXAssetType
import com.norrivan.domain.OVXAssets
import com.norrivan.domain.Result
import com.norrivan.domain.playFlowActions.Action
import com.norrivan.domain.playFlowActions.LoginPlayFlow
import com.norrivan.domain.playFlowActions.NoopPlayFlow
import com.norrivan.domain.playFlowActions.OpenUrlPlayFlow
import com.norrivan.domain.playFlowActions.PlayContent
import com.norrivan.domain.playFlowActions.PlayContentType
import com.norrivan.domain.playFlowActions.PlayFlowAction
import com.norrivan.domain.playFlowActions.ShowNoticePlayFlow
import com.norrivan.domain.repository.MovieRepository
import com.norrivan.domain.repository.PlayBehaviour

import fragment.Content
import fragment.ShowNotice

import io.reactivex.Observable

import type.BehaviorEnum

/**
 * Each token-based call uses switchMap, so a new token emission drops the request still running
 * for the previous token and issues a fresh one.
 */
internal class MovieDataRepository(
        private val tokenObservable: Observable<String>,
        private val apolloClient: ApolloQueryCall.Factory,
        private val movieDataSource: MovieDataSource
) : MovieRepository {

    /**
     * page and pageSize, which may be null, are passed to the data source unchanged.
     */
    override fun getMovies(page: Int, pageSize: Int?): Observable<Result<MovieCollection>> = tokenObservable

            .switchMap { token -> movieDataSource.getMovies(token, page, pageSize) }
            .map { MoviesCollectionEntityToMovieCollectionMapper.map(it) }
            .retrofitResponseToResult()

    /**
     * deviceType is not sent to the data source; only the mapper that builds MovieDetails from the
     * response's movie uses it.
     */
    override fun get(id: String, deviceType: DeviceType): Observable<Result<MovieDetails>> = tokenObservable

            .switchMap { token -> movieDataSource.get(token, id) }
            .map { MovieEntityToMovieDetailsMapper.map(it.movie, deviceType) }
            .retrofitResponseToResult()

    /**
     * Only id, position and entitlements are filled from the entity. OVX assets are then added from
     * the manifest, one per entry.
     */
    override fun download(id: String): Observable<Result<Movie>> = tokenObservable

            .switchMap { token -> movieDataSource.download(token, id) }
            .map { resultSetMovie -> buildMovie(resultSetMovie.movie).copy(ovxAssets = OVXAssets(buildOvxAssets(resultSetMovie.movie.manifest))) }
            .retrofitResponseToResult()

    /**
     * Does not wait on tokenObservable; the query carries only the continuation context, playlist
     * id and behaviour, and Rx2Apollo wraps the Apollo call into an Observable before the data is
     * mapped.
     */
    override fun play(playlistId: String, continuationContext: String, playBehaviour: PlayBehaviour): Observable<Result<PlayFlowAction>> {
        return PlayQuery.builder()

                .context(continuationContext)
                .id(playlistId)
                .behavior(playBehaviour.toBehaviorEnum())
                .build()

                .let { apolloClient.query(it) }
                .let { Rx2Apollo.from(it) }

                .map { resultSetPlay -> run {

                    // Any level of the response may be absent; a missing action reaches the else
                    // branch and throws UnsupportedOperationException, as does any unlisted
                    // fragment type. A play-content action without its fragment falls back to a
                    // placeholder PlayContent with empty strings, no tracking, zero position and
                    // UNKNOWN type.
                    val planFlowAction = resultSetPlay.data()?.playFlow()?.fragments()?.playFlowAction()
                    when (planFlowAction) {
                        is fragment.PlayFlowAction.AsLogIn -> LoginPlayFlow()
                        is fragment.PlayFlowAction.AsPlayContent -> buildPlayContent(planFlowAction, playlistId)
                                ?: PlayContent("", "", "", "", "", false, "", 0L, "", "", "", type = PlayContentType.UNKNOWN)
                        is fragment.PlayFlowAction.AsShowNotice -> buildShowNotice(planFlowAction.fragments().showNotice(), playlistId) ?: ShowNoticePlayFlow()
                        is fragment.PlayFlowAction.AsOpenUrl -> OpenUrlPlayFlow(planFlowAction.fragments()?.openUrl()?.url() ?: "")
                        is fragment.PlayFlowAction.AsStartBilling -> LoginPlayFlow()
                        is fragment.PlayFlowAction.AsNoop -> NoopPlayFlow()
                        else -> throw UnsupportedOperationException()

                    }

                } }

                .apolloResponseToResult()
    }

    /**
     * One OVXAsset per manifest entry, in manifest order, with the type string parsed by
     * OVXAssetType.fromString; an empty manifest gives an empty list.
     */
    private fun buildOvxAssets(manifest: List<Manifest>) = manifest


            .map { OVXAsset(OVXAssetType.fromString(it.type), it.path) }

    private fun buildMovie(movieEntity: com.norrivan.data.entity.Movie): com.norrivan.domain.Movie =
            com.norrivan.domain.Movie(id = movieEntity.id,
                    position = movieEntity.position,
                    entitlements = EntitlementsMapper.map(movieEntity.entitlements))

    /**
     * Episodes are titled from their series plus season and episode numbers, e.g. series "Harbor",
     * season 2, number 5 gives "Harbor (S2 E5)"; null or other content gives an empty string.
     */
    private fun getTitle(content: Content?): String =
            when (content) {
                is Content.AsEpisode -> "${content.series().title()} (S${content.seasonNumber()} E${content.number()})"
                is Content.AsMovie -> content.title()
                else -> ""

            }

    private fun getSubtitle(content: Content?): String =
            when (content) {
                is Content.AsEpisode -> content.shortTitle()
                else -> ""

            }

    /**
     * first() throws NoSuchElementException on an empty images list, so episodes and movies
     * reaching here need at least one image.
     */
    private fun getImageLocation(content: Content?): String =
            when (content) {
                is Content.AsEpisode -> content.images().first().location()
                is Content.AsMovie -> content.images().first().location()
                else -> ""
            }

    /**
     * Returns null when the action has no play-content fragment. Inside run the receiver is that
     * fragment. Current-item content goes through plain let, so missing content reaches the
     * helpers as null and yields empty strings; next-item fields fall back to "" through safe
     * calls, and showNotice and showNoticeAt stay null without a next item.
     */
    private fun buildPlayContent(playFlowAction: fragment.PlayFlowAction.AsPlayContent, playListId: String): PlayContent? =
            playFlowAction.fragments().playContent()?.run {
                // The playhead arrives in seconds and is stored in milliseconds, e.g. 95 becomes
                // 95000; the content type comes from the current item's __typename.
                PlayContent(playListId = playListId,
                        title = playFlowAction.fragments().playContent()!!.currentItem().content().fragments()?.content().let(::getTitle),
                        subTitle = playFlowAction.fragments().playContent()!!.currentItem().content().fragments()?.content().let(::getSubtitle),
                        image = playFlowAction.fragments().playContent()!!.currentItem().content().fragments()?.content().let(::getImageLocation),
                        continuationContext = continuationContext(),
                        trackable = stream().hints().trackingEnabled(),
                        trackingId = stream().hints().trackingId() ?: "",
                        playHeadPosition = playheadPosition().secondsToMilliSeconds(),
                        playUrlHls = stream()?.sources()?.hls()?.location() ?: "",
                        audioUrl = "",
                        textStreamVtt = stream()?.closedCaptions()?.vtt()?.location() ?: "",
                        nextItemTitle = nextItem()?.content()?.fragments()?.content()?.let(::getTitle) ?: "",
                        nextItemImage = nextItem()?.content()?.fragments()?.content()?.let(::getImageLocation) ?: "",
                        type = currentItem().content().__typename().toPlayContentType(),
                        showNotice = nextItem()?.showNotice()?.fragments()?.showNotice().let { buildShowNotice(it, playListId) },
                        showNoticeAt = nextItem()?.showNoticeAt()?.toLong())

            }

    /**
     * Null in, null out; otherwise each notice action becomes an Action of its continuation
     * context and text, in order.
     */
    private fun buildShowNotice(showNotice: ShowNotice?, playListId: String): ShowNoticePlayFlow? =
            showNotice?.run {
                ShowNoticePlayFlow(playListId = playListId,
                        title = title(),
                        description = description(),
                        actions = actions().map { action -> Action(action.continuationContext(), action.text()) })

            }

    /**
     * Any PlayBehaviour other than AUTO_PLAY and DEFAULT is sent as the generated unknown enum
     * value.
     */
    private fun PlayBehaviour.toBehaviorEnum() =

            when (this) {
                PlayBehaviour.AUTO_PLAY -> BehaviorEnum.AUTO_PLAY
                PlayBehaviour.DEFAULT -> BehaviorEnum.DEFAULT
                else -> BehaviorEnum.`$UNKNOWN`
            }

    /**
     * "Video" is treated as a trailer; unrecognised type names give UNKNOWN.
     */
    private fun String.toPlayContentType() =

            when (this) {

                "Movie" -> PlayContentType.MOVIE
                "Video" -> PlayContentType.TRAILER
                "Episode" -> PlayContentType.EPISODE
                "Preroll" -> PlayContentType.PREROLL
                else -> PlayContentType.UNKNOWN
            }

    private fun Long.secondsToMilliSeconds() = this.times(1000)

}
