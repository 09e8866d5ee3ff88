package com.ixvonex.extractor.dex.ytb.parse.rate.like

import com.ixvonex.extractor.base.ytb.model.param.IRequestLikeParam
import com.ixvonex.extractor.dex.ytb.parse.ActionResultParser
import org.json.JSONObject

/**
 * True unless the like API answers with an error.
 */
class VideoLikeParser : ActionResultParser<IRequestLikeParam>(-450100) {
    override fun isDone(answer: JSONObject) = !answer.has("error")
}
