/*
 * ApiError subtype for an account mismatch, carrying only the message list.
 */
package com.norrivan.domain

class AccountMissmatchError(override val messages: List<String>) : ApiError(messages)
