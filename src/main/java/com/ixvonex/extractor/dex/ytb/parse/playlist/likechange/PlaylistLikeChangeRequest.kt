package com.ixvonex.extractor.dex.ytb.parse.playlist.likechange

import com.ixvonex.extractor.base.ytb.model.param.IRequestPlaylistLikeChangeParam
import com.ixvonex.extractor.dex.ytb.parse.rate.RateRequest

/**
 * Turns the playlist's like over: removes it while the playlist is liked, else likes it, with the
 * endpoints that playlist info gave.
 */
class PlaylistLikeChangeRequest : RateRequest<IRequestPlaylistLikeChangeParam>() {
    override fun applyParams(requestParam: IRequestPlaylistLikeChangeParam) = with(requestParam) {
        if (like) rate(removeLikeUrl, removeLikeEndpoint, removeLikeTrackingParams)
        else rate(likeUrl, likeEndpoint, likeTrackingParams)
    }
}
