/*
 * Declares posting a video heartbeat as a use case that takes VideosHeartbeatParams and emits
 * Unit.
 */
package com.norrivan.domain.interactor

import kotlin.Unit

interface PostVideosHeartbeatInteractor : UseCaseInteractor<Unit, VideosHeartbeatParams>
