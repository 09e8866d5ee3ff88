package com.ixvonex.extractor.dex.ytb.parse.rate

import com.ixvonex.extractor.base.http.HotFixRequest
import com.ixvonex.extractor.base.http.HotFixRequestMethod
import com.ixvonex.extractor.base.ytb.model.param.IRequestParam
import com.ixvonex.extractor.dex.ytb.parse.BaseRequest
import com.ixvonex.extractor.dex.ytb.parse.RequestBuilder
import org.json.JSONObject

/**
 * Sends one rating of a video to the like API. A subclass's applyParams calls [rate] with the
 * values of the rating button's endpoint that the video detail gave.
 */
abstract class VideoRateRequest<P : IRequestParam> : BaseRequest<P>(), RequestBuilder<P> {
    private var apiUrl = ""

    protected fun rate(videoId: String, apiUrl: String, params: String, clickTrackingParams: String) {
        this.apiUrl = apiUrl
        payload["clickTrackingParams"] = clickTrackingParams
        rootMap["target"] = JSONObject().put("videoId", videoId)
        rootMap["params"] = params
    }

    override fun buildRequest(requestParam: P): HotFixRequest =
        HotFixRequest("https://www.youtube.com$apiUrl?key=$requestKey", HotFixRequestMethod.POST)
}
