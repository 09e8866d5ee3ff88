package com.ixvonex.extractor.dex.ytb.parse.playlist.like

import com.ixvonex.extractor.base.ytb.model.param.IRequestPlaylistLikeParam
import com.ixvonex.extractor.dex.ytb.parse.rate.RateRequest

/**
 * Likes the playlist with the like endpoint that playlist info gave.
 */
class PlaylistLikeRequest : RateRequest<IRequestPlaylistLikeParam>() {
    override fun applyParams(requestParam: IRequestPlaylistLikeParam) = with(requestParam) {
        rate(likeUrl, likeEndpoint, likeTrackingParams)
    }
}
