/*
 * Pairs a required value string with a message that may be null.
 */
package com.norrivan.data.entity

data class Status(val value: String, val message: String?)
