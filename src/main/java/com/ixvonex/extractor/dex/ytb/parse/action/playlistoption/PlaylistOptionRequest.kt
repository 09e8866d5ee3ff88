/*
 * Builds the get_add_to_playlist call, whose answer PlaylistOptionParser turns into options. It is
 * a POST with requestKey, and its body holds only the video.
 */
package com.ixvonex.extractor.dex.ytb.parse.action.playlistoption

import com.ixvonex.extractor.base.http.HotFixRequest
import com.ixvonex.extractor.base.http.HotFixRequestMethod
import com.ixvonex.extractor.base.ytb.model.param.IRequestPlaylistOptionParam
import com.ixvonex.extractor.dex.ytb.parse.BaseRequest
import com.ixvonex.extractor.dex.ytb.parse.RequestBuilder
import org.json.JSONArray

/**
 * Asks for the playlists that the video can be added to.
 */
class PlaylistOptionRequest : BaseRequest<IRequestPlaylistOptionParam>(),
    RequestBuilder<IRequestPlaylistOptionParam> {
    override fun applyParams(requestParam: IRequestPlaylistOptionParam) {
        // Only this one id is asked about, so each option's isSelected refers to it.
        rootMap["videoIds"] = JSONArray().put(requestParam.videoId)
    }

    override fun buildRequest(requestParam: IRequestPlaylistOptionParam): HotFixRequest {
        return HotFixRequest("https://www.youtube.com/youtubei/v1/playlist/get_add_to_playlist?key=$requestKey", HotFixRequestMethod.POST)
    }
}
