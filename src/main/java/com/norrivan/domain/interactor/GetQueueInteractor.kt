/*
 * Contract for the paged queue that also exposes totalCount.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.MyListCollectionItem

interface GetQueueInteractor : UseCaseInteractor<List<MyListCollectionItem>, GetQueueParams>, HasTotalCount
