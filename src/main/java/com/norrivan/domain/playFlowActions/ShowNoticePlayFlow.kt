/*
 * Play-flow result holding a notice's title, description and actions; every field defaults to
 * empty.
 */
package com.norrivan.domain.playFlowActions

data class ShowNoticePlayFlow(
        val playListId: String = "",
        val title: String = "",
        val description: String = "",
        val actions: List<Action> = emptyList()
): PlayFlowAction
