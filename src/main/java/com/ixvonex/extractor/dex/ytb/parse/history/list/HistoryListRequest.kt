package com.ixvonex.extractor.dex.ytb.parse.history.list

import com.ixvonex.extractor.base.http.HotFixRequest
import com.ixvonex.extractor.base.http.HotFixRequestMethod
import com.ixvonex.extractor.base.ytb.model.param.IRequestHistoryListParam
import com.ixvonex.extractor.dex.ytb.parse.BaseRequest
import com.ixvonex.extractor.dex.ytb.parse.RequestBuilder

/**
 * Browses the watch-history feed; a next page also sends the token HistoryListParser stored.
 */
class HistoryListRequest : BaseRequest<IRequestHistoryListParam>(),
    RequestBuilder<IRequestHistoryListParam> {

    override fun applyParams(requestParam: IRequestHistoryListParam) {
        payload["graftUrl"] = "/feed/history"
        rootMap["browseId"] = "FEhistory"
    }

    override fun buildRequest(requestParam: IRequestHistoryListParam): HotFixRequest =
        HotFixRequest(postRequestUrl, HotFixRequestMethod.POST)
}
