package com.ixvonex.extractor.dex.response

import com.ixvonex.extractor.base.ytb.model.IBaseResponse

/**
 * A response with its code, message and data; errors carry their own code family.
 */
open class BaseResponse<T>(
    override var code: Int,
    override var msg: String?,
    override var data: T?
) : IBaseResponse<T>
