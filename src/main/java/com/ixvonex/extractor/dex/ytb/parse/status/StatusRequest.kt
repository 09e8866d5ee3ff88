/*
 * Builds the status check as a POST to the guide endpoint, with the request key in the query;
 * applyParams only adds graftUrl to the payload it inherits from BaseRequest.
 */
package com.ixvonex.extractor.dex.ytb.parse.status

import com.ixvonex.extractor.base.http.HotFixRequest
import com.ixvonex.extractor.base.http.HotFixRequestMethod
import com.ixvonex.extractor.dex.ytb.parse.BaseRequest
import com.ixvonex.extractor.dex.ytb.parse.RequestBuilder

/**
 * Asks for the guide, the smallest answer that carries the session's signed-in state.
 */
class StatusRequest : BaseRequest<StatusParam>(), RequestBuilder<StatusParam> {
    override fun applyParams(requestParam: StatusParam) {
        payload["graftUrl"] = "https://www.youtube.com/"
    }

    override fun buildRequest(requestParam: StatusParam): HotFixRequest =
        HotFixRequest("https://www.youtube.com/youtubei/v1/guide?key=$requestKey", HotFixRequestMethod.POST)
}
