package com.ixvonex.extractor.dex.ytb.parse.trending

import com.ixvonex.extractor.base.ytb.model.param.IRequestTrendingParam
import com.ixvonex.extractor.dex.ytb.parse.FeedRequest

/**
 * Browses the trending page for TrendingParser, and one of its tabs for TrendingTabParser: a
 * tab's params (from the page's tab list) pick the tab.
 */
class TrendingRequest : FeedRequest<IRequestTrendingParam>("trending") {

    override fun applyParams(requestParam: IRequestTrendingParam) {
        super.applyParams(requestParam)
        if (requestParam.params.isNotEmpty()) {
            rootMap["params"] = requestParam.params
        }
    }
}
