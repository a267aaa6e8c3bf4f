/*
 * Contract for an input-free use case producing channel lists.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.Channel

import kotlin.Unit

interface GetChannelsInteractor : UseCaseInteractor<List<Channel>, Unit>
