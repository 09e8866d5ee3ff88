/*
 * Builds the playlist create call that CreatePlaylistParser judges. applyParams fills rootMap with
 * the title, the privacy status and the videoIds, and buildRequest returns a POST to
 * playlist/create with requestKey.
 */
package com.ixvonex.extractor.dex.ytb.parse.action.createplaylist

import com.ixvonex.extractor.base.http.HotFixRequest
import com.ixvonex.extractor.base.http.HotFixRequestMethod
import com.ixvonex.extractor.base.ytb.model.param.IRequestCreatePlaylistParam
import com.ixvonex.extractor.dex.ytb.parse.BaseRequest
import com.ixvonex.extractor.dex.ytb.parse.RequestBuilder
import org.json.JSONArray

/**
 * Creates a playlist with its title and privacy status, holding the video.
 */
class CreatePlaylistRequest : BaseRequest<IRequestCreatePlaylistParam>(),
    RequestBuilder<IRequestCreatePlaylistParam> {
    override fun applyParams(requestParam: IRequestCreatePlaylistParam) {
        rootMap["title"] = requestParam.title
        rootMap["privacyStatus"] = requestParam.privacyStatus
        // videoIds is a one-element JSON array even for a single video. An empty videoId still
        // becomes an array holding one empty string.
        rootMap["videoIds"] = JSONArray().put(requestParam.videoId)
    }

    override fun buildRequest(requestParam: IRequestCreatePlaylistParam): HotFixRequest {
        return HotFixRequest("https://www.youtube.com/youtubei/v1/playlist/create?key=$requestKey", HotFixRequestMethod.POST)
    }
}
