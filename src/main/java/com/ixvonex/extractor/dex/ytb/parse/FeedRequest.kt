package com.ixvonex.extractor.dex.ytb.parse

import com.ixvonex.extractor.base.http.HotFixRequest
import com.ixvonex.extractor.base.http.HotFixRequestMethod
import com.ixvonex.extractor.base.ytb.model.param.IRequestParam

/**
 * Browses one of the account's feeds, e.g. "history": graft URL "/feed/history", browse id
 * "FEhistory".
 */
open class FeedRequest<P : IRequestParam>(private val feed: String) : BaseRequest<P>(), RequestBuilder<P> {

    override fun applyParams(requestParam: P) {
        payload["graftUrl"] = "/feed/$feed"
        rootMap["browseId"] = "FE$feed"
    }

    override fun buildRequest(requestParam: P): HotFixRequest = HotFixRequest(postRequestUrl, HotFixRequestMethod.POST)
}
