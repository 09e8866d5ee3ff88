package com.ixvonex.extractor.dex.ytb.parse.playlist.likechange

import com.ixvonex.extractor.base.ytb.model.param.IRequestPlaylistLikeChangeParam
import com.ixvonex.extractor.dex.ytb.parse.ActionResultParser
import org.json.JSONObject

/**
 * True unless the like API answers with an error.
 */
class PlaylistLikeChangeParser : ActionResultParser<IRequestPlaylistLikeChangeParam>(-530100) {
    override fun isDone(answer: JSONObject) = !answer.has("error")
}
