package com.ixvonex.extractor.dex.ytb.parse.playlist.likechange

import com.ixvonex.extractor.base.http.HotFixRequest
import com.ixvonex.extractor.base.http.HotFixRequestMethod
import com.ixvonex.extractor.base.ytb.model.param.IRequestPlaylistLikeChangeParam
import com.ixvonex.extractor.dex.ytb.parse.BaseRequest
import com.ixvonex.extractor.dex.ytb.parse.RequestBuilder

/**
 * Turns the playlist's like over: removes it while the playlist is liked, else likes it, with the
 * endpoints that playlist info gave.
 */
class PlaylistLikeChangeRequest : BaseRequest<IRequestPlaylistLikeChangeParam>(),
    RequestBuilder<IRequestPlaylistLikeChangeParam> {
    override fun applyParams(requestParam: IRequestPlaylistLikeChangeParam) {
        payload["clickTrackingParams"] =
            if (requestParam.like) requestParam.removeLikeTrackingParams else requestParam.likeTrackingParams
        rootParam = if (requestParam.like) requestParam.removeLikeEndpoint else requestParam.likeEndpoint
    }

    override fun buildRequest(requestParam: IRequestPlaylistLikeChangeParam): HotFixRequest {
        val apiUrl = if (requestParam.like) requestParam.removeLikeUrl else requestParam.likeUrl
        return HotFixRequest("https://www.youtube.com$apiUrl?key=$requestKey", HotFixRequestMethod.POST)
    }
}
