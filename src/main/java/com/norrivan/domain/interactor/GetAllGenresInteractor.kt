/*
 * Contract for a use case that needs no input and yields genre lists.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.Genres

import kotlin.Unit

interface GetAllGenresInteractor : UseCaseInteractor<List<Genres>, Unit>
