package com.ixvonex.extractor.dex.ytb.parse.action.videoplaylist

import com.ixvonex.extractor.base.http.HotFixRequest
import com.ixvonex.extractor.base.http.HotFixRequestMethod
import com.ixvonex.extractor.base.ytb.model.param.IRequestVideoPlaylistParam
import com.ixvonex.extractor.dex.ytb.parse.BaseRequest
import com.ixvonex.extractor.dex.ytb.parse.RequestBuilder

/**
 * Adds the video to a playlist with the add endpoint of that playlist's option, stored without
 * its outer braces by PlaylistOptionParser.
 */
class VideoPlaylistRequest : BaseRequest<IRequestVideoPlaylistParam>(),
    RequestBuilder<IRequestVideoPlaylistParam> {
    override fun applyParams(requestParam: IRequestVideoPlaylistParam) {
        payload["clickTrackingParams"] = requestParam.addTrackingParams
        rootParam = requestParam.addEndpoint
    }

    override fun buildRequest(requestParam: IRequestVideoPlaylistParam): HotFixRequest {
        return HotFixRequest(editPlaylistUrl, HotFixRequestMethod.POST)
    }
}
