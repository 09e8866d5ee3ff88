package com.ixvonex.extractor.dex.ytb.parse

import com.ixvonex.extractor.base.ytb.model.IBaseResponse
import com.ixvonex.extractor.base.ytb.model.param.IRequestParam
import com.ixvonex.extractor.dex.response.ApiResponse
import com.ixvonex.extractor.dex.response.SuccessResponse
import org.json.JSONObject

/**
 * An action whose answer only tells whether it was done: a successful response holding what
 * [isDone] reads from the answer. An action has no pages, so the continuation path is error
 * [noMoreCode]; errors carry false.
 */
abstract class ActionResultParser<P : IRequestParam>(private val noMoreCode: Int) : ResponseParser<P, Boolean>() {

    abstract fun isDone(answer: JSONObject): Boolean

    override fun createErrorResponse(code: Int, msg: String): IBaseResponse<Boolean> = ApiResponse(code, msg, false)

    override fun parseResponse(requestParam: P, response: String): IBaseResponse<Boolean> =
        SuccessResponse(isDone(JSONObject(response)))

    override fun parseContinuation(requestParam: P, response: String): IBaseResponse<Boolean> =
        createErrorResponse(noMoreCode, "no more")
}
