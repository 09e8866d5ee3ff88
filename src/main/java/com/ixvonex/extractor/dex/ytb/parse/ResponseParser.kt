package com.ixvonex.extractor.dex.ytb.parse

import com.ixvonex.extractor.base.ytb.model.IBaseResponse
import com.ixvonex.extractor.base.ytb.model.param.IRequestParam

/**
 * Turns one answer into the job's result: parseResponse for a first page, parseContinuation for
 * the isRequestMore path, createErrorResponse for every failure.
 */
abstract class ResponseParser<P : IRequestParam, T> {

    abstract fun parseResponse(requestParam: P, response: String): IBaseResponse<T>

    abstract fun parseContinuation(requestParam: P, response: String): IBaseResponse<T>

    abstract fun createErrorResponse(code: Int, msg: String): IBaseResponse<T>
}
