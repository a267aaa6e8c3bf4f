/*
 * Profile fields to change; all default to null except parentalLevel, which defaults to 0.
 */
package com.norrivan.domain.interactor

data class UpdateUserParams(
	val email: String? = null,
	val dateofbirth: String? = null,
	val displayName: String? = null,
	val parentalLevel: Int? = 0,
	val zipcode: String? = null,
	val firstName: String? = null,
	val lastName: String? = null,
)
