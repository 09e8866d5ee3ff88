package com.ixvonex.extractor.dex.ytb.parse.rate.like

import com.ixvonex.extractor.base.ytb.model.param.IRequestLikeParam
import com.ixvonex.extractor.dex.ytb.parse.rate.RateRequest

/**
 * Likes the video, or removes its like while it is liked.
 */
class VideoLikeRequest : RateRequest<IRequestLikeParam>() {
    override fun applyParams(requestParam: IRequestLikeParam) = with(requestParam) {
        if (isLiked) rate(removeLikeUrl, removeLikeParams, toggledLikeClickTrackingParams)
        else rate(likeUrl, likeParams, toggledLikeClickTrackingParams)
    }
}
