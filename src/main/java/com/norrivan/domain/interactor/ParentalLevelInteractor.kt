/*
 * Contract for a use case that takes no input and emits a ParentalLevelsCollection.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.ParentalLevelsCollection

interface ParentalLevelInteractor : UseCaseInteractor<ParentalLevelsCollection, Unit>
