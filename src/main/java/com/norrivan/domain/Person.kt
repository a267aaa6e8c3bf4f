/*
 * Records a person's name with their role, as used for cast and crew.
 */
package com.norrivan.domain

data class Person(val name: String, val role: String)
