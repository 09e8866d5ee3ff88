/*
 * Builds a GET request for a detail page at the URL taken unchanged from the parameter.
 * applyParams then adds the headers that HeaderBuilder derives from the same parameter.
 */
package com.ixvonex.extractor.dex.ytb.parse.detail

import com.ixvonex.extractor.base.http.HotFixRequest
import com.ixvonex.extractor.base.http.HotFixRequestMethod
import com.ixvonex.extractor.base.ytb.model.param.IRequestDetailParam
import com.ixvonex.extractor.dex.common.util.HeaderBuilder
import com.ixvonex.extractor.dex.ytb.parse.BaseRequest
import com.ixvonex.extractor.dex.ytb.parse.RequestBuilder

class DetailRequest : BaseRequest<IRequestDetailParam>(),
    RequestBuilder<IRequestDetailParam> {
    override fun buildRequest(requestParam: IRequestDetailParam): HotFixRequest {
        return HotFixRequest(requestParam.url, HotFixRequestMethod.GET)
    }

    override fun applyParams(requestParam: IRequestDetailParam) {
        specialHeader.putAll(HeaderBuilder.buildHeaders(requestParam))
        // This runs after putAll, so it replaces any content-type that HeaderBuilder put in, and a
        // form-encoded type is always sent.
        specialHeader["content-type"] = "application/x-www-form-urlencoded"
    }
}
