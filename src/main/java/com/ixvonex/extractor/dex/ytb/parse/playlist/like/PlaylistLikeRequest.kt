package com.ixvonex.extractor.dex.ytb.parse.playlist.like

import com.ixvonex.extractor.base.http.HotFixRequest
import com.ixvonex.extractor.base.http.HotFixRequestMethod
import com.ixvonex.extractor.base.ytb.model.param.IRequestPlaylistLikeParam
import com.ixvonex.extractor.dex.ytb.parse.BaseRequest
import com.ixvonex.extractor.dex.ytb.parse.RequestBuilder

/**
 * Likes the playlist with the like endpoint that playlist info gave, stored without its outer
 * braces.
 */
class PlaylistLikeRequest : BaseRequest<IRequestPlaylistLikeParam>(), RequestBuilder<IRequestPlaylistLikeParam> {
    override fun applyParams(requestParam: IRequestPlaylistLikeParam) {
        payload["clickTrackingParams"] = requestParam.likeTrackingParams
        rootParam = requestParam.likeEndpoint
    }

    override fun buildRequest(requestParam: IRequestPlaylistLikeParam): HotFixRequest {
        return HotFixRequest("https://www.youtube.com${requestParam.likeUrl}?key=$requestKey", HotFixRequestMethod.POST)
    }
}
