package com.ixvonex.extractor.dex.ytb.parse.history.handle

import com.ixvonex.extractor.base.ytb.model.IBaseResponse
import com.ixvonex.extractor.base.ytb.model.IHistoryOption
import com.ixvonex.extractor.base.ytb.model.param.IRequestHandleHistoryParam
import com.ixvonex.extractor.dex.common.util.JsonPathUtils
import com.ixvonex.extractor.dex.common.util.ParseUtils
import com.ixvonex.extractor.dex.response.ApiResponse
import com.ixvonex.extractor.dex.response.SuccessResponse
import com.ixvonex.extractor.dex.ytb.parse.ResponseParser
import org.json.JSONObject

/**
 * Gives back the option that was sent once its feedback is processed; a toggle then stands in its
 * other state, so the next call sends the reverse action.
 */
class HandleHistoryParser : ResponseParser<IRequestHandleHistoryParam, IHistoryOption>() {

    override fun parseResponse(
        requestParam: IRequestHandleHistoryParam,
        response: String
    ): IBaseResponse<IHistoryOption> {
        val processed = JsonPathUtils.getString("feedbackResponses.isProcessed", JSONObject(response))
        if (!ParseUtils.parseBoolean(processed, false)) {
            return createErrorResponse(-190000, "feedback is not processed")
        }
        val option = requestParam.option
        // Only a toggle has a toggled action; the clear button stays as it is.
        if (option.toggledFeedbackToken.isNotEmpty()) {
            option.isToggled = !option.isToggled
        }
        return SuccessResponse(option)
    }

    override fun parseContinuation(
        requestParam: IRequestHandleHistoryParam,
        response: String
    ): IBaseResponse<IHistoryOption> = createErrorResponse(-190100, "no more")

    override fun createErrorResponse(code: Int, msg: String): IBaseResponse<IHistoryOption> =
        ApiResponse(code, msg, null)
}
