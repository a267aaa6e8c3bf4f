/*
 * Chooses an episode's story-art image for the device: phones get a PhoneImage from the medium
 * 16:9 URL, tablets a TabletImage built from the large 4:3 URL in both positions. Any missing
 * level of the path gives an empty string.
 */
package com.norrivan.data.entity.mapper

import com.norrivan.data.entity.MediaEntity
import com.norrivan.domain.DeviceType
import com.norrivan.domain.Image
import com.norrivan.domain.PhoneImage
import com.norrivan.domain.TabletImage

class EpisodeImageMapper {

    companion object {
        fun map(media: MediaEntity, deviceType: DeviceType): Image =  when (deviceType) {
            DeviceType.PHONE -> {
                val _16_9 = media.images?.storyArt?._16_9?.medium ?: ""
                PhoneImage(_16_9)
            }

            DeviceType.TABLET -> {
                val _7_1 = media.images?.storyArt?._4_3?.large ?: ""
                val _4_3 = media.images?.storyArt?._4_3?.large ?: ""
                TabletImage(_7_1, _4_3)
            }
        }
    }

}
