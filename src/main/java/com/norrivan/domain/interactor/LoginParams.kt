/*
 * Holds the credentials that Login hands unchanged to UserRepository.login.
 */
package com.norrivan.domain.interactor

data class LoginParams(val email: String, val password: String)
