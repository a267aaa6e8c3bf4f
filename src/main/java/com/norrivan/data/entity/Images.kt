/*
 * Groups story art and icon images; each defaults to an empty instance when omitted.
 */
package com.norrivan.data.entity

data class Images(val storyArt: StoryArt = StoryArt(), val icon: IconImage = IconImage())
