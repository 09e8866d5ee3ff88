/*
 * Decides whether a not-interested feedback call went through, passing -470100 to
 * ActionResultParser.
 */
package com.ixvonex.extractor.dex.ytb.parse.action.notinterested

import com.ixvonex.extractor.base.ytb.model.param.IRequestNotInterestedParam
import com.ixvonex.extractor.dex.common.util.JsonPathUtils
import com.ixvonex.extractor.dex.common.util.ParseUtils
import com.ixvonex.extractor.dex.ytb.parse.ActionResultParser
import org.json.JSONObject

/**
 * True when the feedback answer says the token was processed.
 */
class NotInterestedParser : ActionResultParser<IRequestNotInterestedParam>(-470100) {
    /**
     * The second argument is the fallback, so a missing isProcessed counts as not done.
     */
    override fun isDone(answer: JSONObject) =
        ParseUtils.parseBoolean(JsonPathUtils.getString("feedbackResponses.isProcessed", answer), false)
}
