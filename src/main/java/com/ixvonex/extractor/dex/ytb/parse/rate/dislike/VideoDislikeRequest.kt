package com.ixvonex.extractor.dex.ytb.parse.rate.dislike

import com.ixvonex.extractor.base.ytb.model.param.IRequestDislikeParam
import com.ixvonex.extractor.dex.ytb.parse.rate.VideoRateRequest

/**
 * Dislikes the video, or removes its dislike while it is disliked.
 */
class VideoDislikeRequest : VideoRateRequest<IRequestDislikeParam>() {
    override fun applyParams(requestParam: IRequestDislikeParam) = with(requestParam) {
        if (isDisliked) rate(videoId, removeDislikeUrl, removeDislikeParams, toggledDislikeClickTrackingParams)
        else rate(videoId, dislikeUrl, dislikeParams, toggledDislikeClickTrackingParams)
    }
}
