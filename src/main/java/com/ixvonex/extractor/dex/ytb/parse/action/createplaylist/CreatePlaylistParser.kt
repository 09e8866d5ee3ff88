package com.ixvonex.extractor.dex.ytb.parse.action.createplaylist

import com.ixvonex.extractor.base.ytb.model.param.IRequestCreatePlaylistParam
import com.ixvonex.extractor.dex.ytb.parse.ActionResultParser
import org.json.JSONObject

/**
 * True when the answer holds the new playlist's id.
 */
class CreatePlaylistParser : ActionResultParser<IRequestCreatePlaylistParam>(-490100) {
    override fun isDone(answer: JSONObject) = answer.optString("playlistId").isNotEmpty()
}
