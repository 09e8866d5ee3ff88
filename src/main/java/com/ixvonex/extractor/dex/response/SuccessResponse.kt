package com.ixvonex.extractor.dex.response

/**
 * A parsed result: code 200 and an empty message.
 */
class SuccessResponse<T>(data: T?) : BaseResponse<T>(200, "", data)
