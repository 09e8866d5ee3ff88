package com.ixvonex.extractor.dex.ytb.parse.featured

import com.ixvonex.extractor.base.http.HotFixRequest
import com.ixvonex.extractor.base.http.HotFixRequestMethod
import com.ixvonex.extractor.base.ytb.model.param.IRequestHomeParam
import com.ixvonex.extractor.dex.ytb.parse.BaseRequest
import com.ixvonex.extractor.dex.ytb.parse.RequestBuilder

/**
 * The first page is the home page itself (HTML holding ytInitialData). A next page is a browse
 * call, which carries the continuation token FeaturedListParser stored for the tab tag.
 */
class FeaturedListRequest : BaseRequest<IRequestHomeParam>(), RequestBuilder<IRequestHomeParam> {

    override fun applyParams(requestParam: IRequestHomeParam) {
        payload["graftUrl"] = "https://www.youtube.com/"
    }

    override fun buildRequest(requestParam: IRequestHomeParam): HotFixRequest =
        if (requestParam.isRequestMore) {
            HotFixRequest(postRequestUrl, HotFixRequestMethod.POST)
        } else {
            HotFixRequest("https://www.youtube.com/", HotFixRequestMethod.GET)
        }
}
