package com.ixvonex.extractor.dex.ytb.parse.rate

import com.ixvonex.extractor.base.http.HotFixRequest
import com.ixvonex.extractor.base.http.HotFixRequestMethod
import com.ixvonex.extractor.base.ytb.model.param.IRequestParam
import com.ixvonex.extractor.dex.ytb.parse.BaseRequest
import com.ixvonex.extractor.dex.ytb.parse.RequestBuilder

/**
 * Sends one rating (a like, a dislike or its removal, of a video or a playlist) to the like API.
 * A subclass's applyParams calls [rate] with the values of the rating button's endpoint that the
 * video detail or playlist info gave: its API path, its members without the outer braces (the
 * target and the params) and its click tracking.
 */
abstract class RateRequest<P : IRequestParam> : BaseRequest<P>(), RequestBuilder<P> {
    private var apiUrl = ""

    protected fun rate(apiUrl: String, endpoint: String, clickTrackingParams: String) {
        this.apiUrl = apiUrl
        payload["clickTrackingParams"] = clickTrackingParams
        rootParam = endpoint
    }

    override fun buildRequest(requestParam: P): HotFixRequest =
        HotFixRequest("https://www.youtube.com$apiUrl?key=$requestKey", HotFixRequestMethod.POST)
}
