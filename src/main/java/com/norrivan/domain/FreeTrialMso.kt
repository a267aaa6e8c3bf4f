/*
 * Subclass of LoginMso that adds no members and passes name and displayName straight through.
 */
package com.norrivan.domain

class FreeTrialMso(name: String, displayName: String) : LoginMso(name, displayName)
