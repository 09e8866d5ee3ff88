package com.ixvonex.extractor.dex.ytb.parse.rate.dislike

import com.ixvonex.extractor.base.ytb.model.param.IRequestDislikeParam
import com.ixvonex.extractor.dex.ytb.parse.ActionResultParser
import org.json.JSONObject

/**
 * True unless the like API answers with an error.
 */
class VideoDislikeParser : ActionResultParser<IRequestDislikeParam>(-460100) {
    override fun isDone(answer: JSONObject) = !answer.has("error")
}
