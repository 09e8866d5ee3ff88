package com.ixvonex.extractor.dex.ytb.parse.history.watchtime

import com.ixvonex.extractor.base.ytb.model.IBaseResponse
import com.ixvonex.extractor.base.ytb.model.param.history.IRequestWatchTimeParam
import com.ixvonex.extractor.dex.response.SuccessResponse
import com.ixvonex.extractor.dex.ytb.parse.ResponseParser

/**
 * The tracking call answers with no body, so, as AddToHistoryParser does, every path, the error
 * response included, reports success with data true.
 */
class WatchTimeParser : ResponseParser<IRequestWatchTimeParam, Boolean>() {

    override fun parseResponse(requestParam: IRequestWatchTimeParam, response: String): IBaseResponse<Boolean> =
        SuccessResponse(true)

    override fun parseContinuation(requestParam: IRequestWatchTimeParam, response: String): IBaseResponse<Boolean> =
        SuccessResponse(true)

    override fun createErrorResponse(code: Int, msg: String): IBaseResponse<Boolean> = SuccessResponse(true)
}
