/*
 * Each constant carries its tracked string in value, title-cased with spaces; for example,
 * SELECT_CONTENT is tracked as "Select Content".
 */
package com.norrivan.domain.analytics

/**
 * The label each event is tracked under, named like the Step labels.
 */
enum class EventType(val value: String) {
    ORDER_SERVICE("Order Service"),
    CANCEL_SERVICE("Cancel Service"),
    VIEW_INTERFACE("View Interface"),
    SELECT_CONTENT("Select Content"),
    OPEN_DEEPLINK("Open Deeplink")
}
