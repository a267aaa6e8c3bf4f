/*
 * Picks story-art URLs for a media item by device type: phones get a PhoneImage from the medium
 * 4:3 image, tablets a TabletImage from the large 16:9 and 16:6 images. Any missing level of the
 * nested image path gives an empty string instead of null.
 */
package com.norrivan.data.entity.mapper

import com.norrivan.data.entity.MediaEntity
import com.norrivan.domain.DeviceType
import com.norrivan.domain.Image
import com.norrivan.domain.PhoneImage
import com.norrivan.domain.TabletImage

class ImageMapper {

    companion object {
        fun map(media: MediaEntity, deviceType: DeviceType): Image {
            return when (deviceType) {
                DeviceType.PHONE -> {
                    val _4_3 = media.images?.storyArt?._4_3?.medium ?: ""
                    PhoneImage(_4_3)
                }
                DeviceType.TABLET -> {
                    val _16_9 = media.images?.storyArt?._16_9?.large ?: ""
                    val _16_6 = media.images?.storyArt?._16_6?.large ?: ""

                    TabletImage(_16_9, _16_6)
                }
            }
        }
    }

}
