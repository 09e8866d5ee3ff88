package com.ixvonex.extractor.dex.ytb.parse.trending

import com.ixvonex.extractor.base.http.HotFixRequest
import com.ixvonex.extractor.base.http.HotFixRequestMethod
import com.ixvonex.extractor.base.ytb.model.param.IRequestTrendingParam
import com.ixvonex.extractor.dex.ytb.parse.BaseRequest
import com.ixvonex.extractor.dex.ytb.parse.RequestBuilder

/**
 * Browses the trending page for TrendingParser, and one of its tabs for TrendingTabParser: a
 * tab's params (from the page's tab list) pick the tab.
 */
class TrendingRequest : BaseRequest<IRequestTrendingParam>(), RequestBuilder<IRequestTrendingParam> {

    override fun applyParams(requestParam: IRequestTrendingParam) {
        payload["graftUrl"] = "/feed/trending"
        rootMap["browseId"] = "FEtrending"
        if (requestParam.params.isNotEmpty()) {
            rootMap["params"] = requestParam.params
        }
    }

    override fun buildRequest(requestParam: IRequestTrendingParam): HotFixRequest =
        HotFixRequest(postRequestUrl, HotFixRequestMethod.POST)
}
