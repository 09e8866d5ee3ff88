/*
 * Reads the top-level "success" field of a response as a Boolean. Errors and continuation carry
 * false, and continuation always returns -390100 because there is nothing to page.
 */
package com.ixvonex.extractor.dex.ytb.parse.notification.record

import com.ixvonex.extractor.base.ytb.model.IBaseResponse
import com.ixvonex.extractor.base.ytb.model.param.notification.IRequestRecordNotificationParam
import com.ixvonex.extractor.dex.common.util.JsonPathUtils
import com.ixvonex.extractor.dex.common.util.ParseUtils
import com.ixvonex.extractor.dex.response.ApiResponse
import com.ixvonex.extractor.dex.response.SuccessResponse
import com.ixvonex.extractor.dex.ytb.parse.ResponseParser
import org.json.JSONObject

class RecordNotificationParser : ResponseParser<IRequestRecordNotificationParam, Boolean>() {
    override fun createErrorResponse(code: Int, msg: String): IBaseResponse<Boolean> {
        // Errors report false, so callers that read only the data see nothing recorded.
        return ApiResponse(code, msg, false)
    }

    /**
     * Even a missing "success" key goes through ParseUtils.parseBoolean with false as the
     * fallback, and the result is wrapped as success either way. A SuccessResponse can therefore
     * hold false. Malformed JSON throws a JSONException, and nothing here catches it.
     */
    override fun parseResponse(requestParam: IRequestRecordNotificationParam, response: String): IBaseResponse<Boolean> {
        val jsonObject = JSONObject(response)
        //解析最终需要的数据
        val success = ParseUtils.parseBoolean(JsonPathUtils.getString("success", jsonObject), false)


        return SuccessResponse(success)
    }

    override fun parseContinuation(requestParam: IRequestRecordNotificationParam, response: String): IBaseResponse<Boolean> {
        return createErrorResponse(-390100, "no more")
    }

}
