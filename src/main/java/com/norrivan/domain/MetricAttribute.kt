/*
 * Named metric value of any type, tagged as the String type unless another type is given.
 */
package com.norrivan.domain

data class MetricAttribute(val name: String, val value: Any, val type: MetricAttributeType = MetricAttributeType.String)
