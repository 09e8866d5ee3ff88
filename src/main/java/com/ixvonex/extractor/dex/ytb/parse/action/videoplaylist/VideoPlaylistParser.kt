/*
 * Judges the playlist edit sent by VideoPlaylistRequest, passing -480100 to ActionResultParser.
 */
package com.ixvonex.extractor.dex.ytb.parse.action.videoplaylist

import com.ixvonex.extractor.base.ytb.model.param.IRequestVideoPlaylistParam
import com.ixvonex.extractor.dex.common.util.JsonPathUtils
import com.ixvonex.extractor.dex.ytb.parse.ActionResultParser
import org.json.JSONObject

/**
 * True when the playlist edit's status is "STATUS_SUCCEEDED".
 */
class VideoPlaylistParser : ActionResultParser<IRequestVideoPlaylistParam>(-480100) {
    /**
     * Any other status, or none, counts as not done.
     */
    override fun isDone(answer: JSONObject) = "STATUS_SUCCEEDED" == JsonPathUtils.getString("status", answer)
}
