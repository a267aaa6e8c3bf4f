/*
 * Contract for collection loading that also exposes per-identifier total counts.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.Collection

interface GetCollectionsInteractor :
    UseCaseInteractor<List<Collection>, GetCollectionParams>, HasTotalCount
