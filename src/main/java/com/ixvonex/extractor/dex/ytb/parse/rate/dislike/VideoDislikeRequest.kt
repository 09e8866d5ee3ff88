package com.ixvonex.extractor.dex.ytb.parse.rate.dislike

import com.ixvonex.extractor.base.ytb.model.param.IRequestDislikeParam
import com.ixvonex.extractor.dex.ytb.parse.rate.RateRequest

/**
 * Dislikes the video, or removes its dislike while it is disliked.
 */
class VideoDislikeRequest : RateRequest<IRequestDislikeParam>() {
    override fun applyParams(requestParam: IRequestDislikeParam) = with(requestParam) {
        if (isDisliked) rate(removeDislikeUrl, removeDislikeParams, toggledDislikeClickTrackingParams)
        else rate(dislikeUrl, dislikeParams, toggledDislikeClickTrackingParams)
    }
}
