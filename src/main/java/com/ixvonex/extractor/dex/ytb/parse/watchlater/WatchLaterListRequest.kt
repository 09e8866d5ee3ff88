/*
 * Builds the POST request that loads the watch-later playlist through the URL that BaseRequest
 * provides as postRequestUrl. applyParams sets the browse id in rootMap, and picks the graftUrl
 * form depending on whether this is a load-more request.
 */
package com.ixvonex.extractor.dex.ytb.parse.watchlater

import com.ixvonex.extractor.base.http.HotFixRequest
import com.ixvonex.extractor.base.http.HotFixRequestMethod
import com.ixvonex.extractor.base.ytb.model.param.IRequestWatchLaterListParam
import com.ixvonex.extractor.dex.ytb.parse.BaseRequest
import com.ixvonex.extractor.dex.ytb.parse.RequestBuilder

class WatchLaterListRequest : BaseRequest<IRequestWatchLaterListParam>(),
    RequestBuilder<IRequestWatchLaterListParam> {
    override fun buildRequest(requestParam: IRequestWatchLaterListParam): HotFixRequest {
        return HotFixRequest(postRequestUrl, HotFixRequestMethod.POST)
    }

    override fun applyParams(requestParam: IRequestWatchLaterListParam) {
        // The browse id is the same for the first page and for continuations. Only graftUrl
        // changes between them.
        rootMap["browseId"] = "VLWL"
        // Load-more requests send the absolute playlist URL as graftUrl, while the first page
        // sends the relative path.
        if (requestParam.isRequestMore) {
            payload["graftUrl"] = "https://www.youtube.com/playlist?list=WL"
        } else {
            payload["graftUrl"] = "/playlist?list=WL"
        }
    }

}
