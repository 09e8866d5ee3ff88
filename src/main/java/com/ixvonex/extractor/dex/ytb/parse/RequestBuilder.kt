package com.ixvonex.extractor.dex.ytb.parse

import com.ixvonex.extractor.base.http.HotFixRequest
import com.ixvonex.extractor.base.ytb.model.param.IRequestParam

/**
 * What ParseConfig asks of a request class: the request for one param. BaseRequest carries it.
 */
interface RequestBuilder<P : IRequestParam> {
    fun build(requestParam: P): HotFixRequest
}
