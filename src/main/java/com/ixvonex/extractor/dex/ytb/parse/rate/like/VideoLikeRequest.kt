package com.ixvonex.extractor.dex.ytb.parse.rate.like

import com.ixvonex.extractor.base.ytb.model.param.IRequestLikeParam
import com.ixvonex.extractor.dex.ytb.parse.rate.VideoRateRequest

/**
 * Likes the video, or removes its like while it is liked.
 */
class VideoLikeRequest : VideoRateRequest<IRequestLikeParam>() {
    override fun applyParams(requestParam: IRequestLikeParam) = with(requestParam) {
        if (isLiked) rate(videoId, removeLikeUrl, removeLikeParams, toggledLikeClickTrackingParams)
        else rate(videoId, likeUrl, likeParams, toggledLikeClickTrackingParams)
    }
}
