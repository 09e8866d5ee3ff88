/*
 * Turns the reply to a hide-notification POST into a Boolean outcome; this parser has no paging,
 * so only the first-page path carries data.
 */
package com.ixvonex.extractor.dex.ytb.parse.notification.hide

import com.ixvonex.extractor.base.ytb.model.IBaseResponse
import com.ixvonex.extractor.base.ytb.model.param.notification.IRequestHideNotificationParam
import com.ixvonex.extractor.dex.response.ApiResponse
import com.ixvonex.extractor.dex.response.SuccessResponse
import com.ixvonex.extractor.dex.common.util.JsonPathUtils
import com.ixvonex.extractor.dex.common.util.ParseUtils
import com.ixvonex.extractor.dex.ytb.parse.ResponseParser
import org.json.JSONObject

class HideNotificationParser : ResponseParser<IRequestHideNotificationParam, Boolean>() {
    /**
     * Error responses carry false as their data.
     */
    override fun createErrorResponse(code: Int, msg: String): IBaseResponse<Boolean> = ApiResponse(code, msg, false)

    override fun parseResponse(
        requestParam: IRequestHideNotificationParam,
        response: String
    ): IBaseResponse<Boolean> {
        val resultJo = JSONObject(response)
        val actionResult = JsonPathUtils.getString("success", resultJo)
        // A missing or unparseable "success" value yields false, and even false is returned inside
        // a SuccessResponse, so callers must check the data rather than the response type.
        val isSuccess = ParseUtils.parseBoolean(actionResult, false)
        return SuccessResponse(isSuccess)
    }

    override fun parseContinuation(requestParam: IRequestHideNotificationParam, response: String): IBaseResponse<Boolean> {
        return createErrorResponse(-380100, "no more")
    }
}
