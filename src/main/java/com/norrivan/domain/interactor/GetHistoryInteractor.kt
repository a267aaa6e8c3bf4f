/*
 * GetHistoryParams in, a MyListCollectionItem list out; HasTotalCount keeps the totals.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.MyListCollectionItem

interface GetHistoryInteractor : UseCaseInteractor<List<MyListCollectionItem>, GetHistoryParams>, HasTotalCount
