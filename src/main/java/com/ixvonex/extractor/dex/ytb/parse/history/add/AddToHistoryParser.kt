/*
 * Plugs into ResponseParser for add-to-history requests, taking IRequestAddToHistoryParam and
 * yielding a Boolean. Each of the three overrides builds a new anonymous IBaseResponse and never
 * reads its arguments, so no shared state or call order matters.
 */
package com.ixvonex.extractor.dex.ytb.parse.history.add

import com.ixvonex.extractor.base.ytb.model.IBaseResponse
import com.ixvonex.extractor.base.ytb.model.param.IRequestAddToHistoryParam
import com.ixvonex.extractor.dex.ytb.parse.ResponseParser

/**
 * Every path, including the error response, reports code 200, an empty msg and data true, whatever
 * the response holds. Callers never see a failure from this parser.
 */
class AddToHistoryParser : ResponseParser<IRequestAddToHistoryParam, Boolean>() {

    /**
     * The incoming code and msg are dropped, so the error details do not reach the caller.
     */
    override fun createErrorResponse(code: Int, msg: String): IBaseResponse<Boolean> {
        return object : IBaseResponse<Boolean> {

            /**
             * These are var properties on a fresh object per call, so a caller that edits one
             * result does not affect later results.
             */
            override var code: Int = 200

            override var msg: String? = ""

            override var data: Boolean? = true
        }
    }

    /**
     * The response string is never read, so malformed input cannot make this method throw.
     */
    override fun parseResponse(
            requestParam: IRequestAddToHistoryParam,
            response: String
    ): IBaseResponse<Boolean> {
        return object : IBaseResponse<Boolean> {

            override var code: Int = 200

            override var msg: String? = ""

            override var data: Boolean? = true
        }
    }

    /**
     * Continuation responses get the same fixed result as the first response.
     */
    override fun parseContinuation(
            requestParam: IRequestAddToHistoryParam,
            response: String
    ): IBaseResponse<Boolean> {
        return object : IBaseResponse<Boolean> {

            override var code: Int = 200

            override var msg: String? = ""

            override var data: Boolean? = true
        }
    }

}
