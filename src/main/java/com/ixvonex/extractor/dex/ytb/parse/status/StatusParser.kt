/*
 * Decides whether the session is signed in, from the guide answer that StatusRequest asks for.
 * parseResponse reads the loggedOut flag in the response context and compares it as text with
 * "false"; only that exact match gives a StatusResponse, and any other value, such as "true",
 * gives -900000 with false as data.
 */
package com.ixvonex.extractor.dex.ytb.parse.status

import com.ixvonex.extractor.base.ytb.model.IBaseResponse
import com.ixvonex.extractor.dex.common.response.StatusResponse
import com.ixvonex.extractor.dex.common.util.JsonPathUtils
import com.ixvonex.extractor.dex.response.ApiResponse
import com.ixvonex.extractor.dex.ytb.parse.ResponseParser
import org.json.JSONObject

/**
 * A StatusResponse while the answer says the session is signed in; an error otherwise.
 */
class StatusParser : ResponseParser<StatusParam, Boolean>() {
    override fun createErrorResponse(code: Int, msg: String): IBaseResponse<Boolean> = ApiResponse(code, msg, false)

    override fun parseResponse(requestParam: StatusParam, response: String): IBaseResponse<Boolean> {
        // JSONObject throws JSONException when the body is not a JSON object.
        val loggedOut = JsonPathUtils.getString("responseContext.mainAppWebResponseContext.loggedOut", JSONObject(response))
        return if ("false" == loggedOut) StatusResponse() else createErrorResponse(-900000, "logged out")
    }

    override fun parseContinuation(requestParam: StatusParam, response: String): IBaseResponse<Boolean> =
        createErrorResponse(-900100, "no more")
}
