/*
 * Kinds of metric attribute value; the single constant is String.
 */
package com.norrivan.domain

enum class MetricAttributeType {
    String
}
