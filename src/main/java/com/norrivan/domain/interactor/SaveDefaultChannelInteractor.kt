/*
 * Declares saving a DefaultChannel as a use case whose callers receive a Unit stream.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.DefaultChannel

import kotlin.Unit

interface SaveDefaultChannelInteractor : UseCaseInteractor<Unit, DefaultChannel>
