/*
 * Contract for adding queue items, emitting the added QueueItem.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.QueueItem

interface AddToQueueInteractor : UseCaseInteractor<QueueItem, AddToQueueParams>
