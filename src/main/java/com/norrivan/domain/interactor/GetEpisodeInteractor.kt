/*
 * Use case yielding an Episode wrapped in Result from GetEpisodeParams.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.Episode
import com.norrivan.domain.Result

interface GetEpisodeInteractor : UseCaseInteractor<Result<Episode>, GetEpisodeParams>
