/*
 * Steps of the order service and cancel service flows, each holding its analytics label in value;
 * OrderServiceEvent and CancelServiceEvent each carry one.
 */
package com.norrivan.domain.analytics

enum class Step(val value: String) {
    STARTUP_PAGE("Order Service Landing Page"),
    LOGIN_PAGE("Order Service Log In Step"),
    ACCOUNT_DETAILS_STEP("Order Service Account Details Step"),
    SUCCESS_PAGE_STEP("Order Service Success Page"),
    BILLING_DETAILS_STEP("Order Service Billing Details Step"),
    MANAGE_SUBSCRIPTION("Cancel Service Manage Subscription"),
    CANCELLATION_SURVEY("Cancel Service Cancellation Survey"),
    CANCELLATION_CONFIRMATION("Cancel Service Cancellation Confirmation")
}
