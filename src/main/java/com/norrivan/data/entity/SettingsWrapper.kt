/*
 * Wraps SettingsEntity in a single settings field, one level above it.
 */
package com.norrivan.data.entity

data class SettingsWrapper(val settings: SettingsEntity)
