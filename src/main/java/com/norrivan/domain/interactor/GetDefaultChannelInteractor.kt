/*
 * Contract for reading the default channel; it takes no parameters.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.DefaultChannel

interface GetDefaultChannelInteractor : UseCaseInteractor<DefaultChannel, Unit>
