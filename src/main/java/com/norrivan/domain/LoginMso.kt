/*
 * Holds a name and display name; open, so subclasses can extend it.
 */
package com.norrivan.domain

open class LoginMso(val name: String, val displayName: String)
