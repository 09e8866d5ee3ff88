package com.ixvonex.extractor.dex.ytb.parse.comment.rate

import com.ixvonex.extractor.base.ytb.model.IBaseResponse
import com.ixvonex.extractor.base.ytb.model.param.IRequestParam
import com.ixvonex.extractor.dex.common.util.JsonPathUtils
import com.ixvonex.extractor.dex.response.ApiResponse
import com.ixvonex.extractor.dex.response.SuccessResponse
import com.ixvonex.extractor.dex.ytb.parse.ResponseParser
import org.json.JSONObject

/**
 * The answer to a comment's like or dislike (or taking it back): true when its actionResults say
 * STATUS_SUCCEEDED. Missing actionResults or another status (the message) is the error family
 * errorCode; the continuation path is errorCode - 100, "no more".
 */
abstract class CommentRateParser<P : IRequestParam>(private val errorCode: Int) : ResponseParser<P, Boolean>() {

    override fun parseResponse(requestParam: P, response: String): IBaseResponse<Boolean> {
        val root = JSONObject(response)
        if (JsonPathUtils.getString("actionResults", root).isEmpty()) {
            return createErrorResponse(errorCode, "actionResults is empty")
        }
        val status = JsonPathUtils.getString("actionResults.status", root)
        if ("STATUS_SUCCEEDED" != status) {
            return createErrorResponse(errorCode, status)
        }
        return SuccessResponse(true)
    }

    override fun parseContinuation(requestParam: P, response: String): IBaseResponse<Boolean> =
        createErrorResponse(errorCode - 100, "no more")

    override fun createErrorResponse(code: Int, msg: String): IBaseResponse<Boolean> = ApiResponse(code, msg, false)
}
