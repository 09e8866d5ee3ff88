/*
 * Builds a POST request for a playlist page and, for a first-page request only, stores the
 * playlist id in the inherited payload and rootMap.
 */
package com.ixvonex.extractor.dex.ytb.parse.playlist.info

import com.ixvonex.extractor.base.http.HotFixRequest
import com.ixvonex.extractor.base.http.HotFixRequestMethod
import com.ixvonex.extractor.base.ytb.model.param.IRequestPlaylistParam
import com.ixvonex.extractor.dex.common.util.PlaylistIdUtils
import com.ixvonex.extractor.dex.ytb.parse.BaseRequest
import com.ixvonex.extractor.dex.ytb.parse.RequestBuilder

/**
 * 播放列表请求处理
 */
class PlaylistRequestBuilder : BaseRequest<IRequestPlaylistParam>(), RequestBuilder<IRequestPlaylistParam> {

    /**
     * The request is always a POST to the base class URL, whatever the parameter holds.
     */
    override fun buildRequest(requestParam: IRequestPlaylistParam): HotFixRequest {
        return HotFixRequest(getPostRequestUrl(), HotFixRequestMethod.POST)
    }

    override fun applyParams(requestParam: IRequestPlaylistParam) {
        // Requests for more items leave payload and rootMap untouched.
        if (requestParam.isRequestMore) return

        val playlistId = PlaylistIdUtils.getPlaylistId(requestParam.playlistUrl)

        payload.put("graftUrl", "/playlist?list=${playlistId}")
        // Adds a "VL" prefix to the id, so an id PLabc gives browseId VLPLabc.
        rootMap["browseId"] = "VL${playlistId}"
    }
}
