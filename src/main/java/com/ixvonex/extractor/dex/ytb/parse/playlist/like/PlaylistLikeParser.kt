package com.ixvonex.extractor.dex.ytb.parse.playlist.like

import com.ixvonex.extractor.base.ytb.model.param.IRequestPlaylistLikeParam
import com.ixvonex.extractor.dex.ytb.parse.ActionResultParser
import org.json.JSONObject

/**
 * True unless the like API answers with an error.
 */
class PlaylistLikeParser : ActionResultParser<IRequestPlaylistLikeParam>(-520100) {
    override fun isDone(answer: JSONObject) = !answer.has("error")
}
