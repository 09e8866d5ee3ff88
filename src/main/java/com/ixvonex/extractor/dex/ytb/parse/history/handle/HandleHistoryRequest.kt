package com.ixvonex.extractor.dex.ytb.parse.history.handle

import com.ixvonex.extractor.base.http.HotFixRequest
import com.ixvonex.extractor.base.http.HotFixRequestMethod
import com.ixvonex.extractor.base.ytb.model.param.IRequestHandleHistoryParam
import com.ixvonex.extractor.dex.ytb.parse.BaseRequest
import com.ixvonex.extractor.dex.ytb.parse.RequestBuilder
import org.json.JSONArray

/**
 * Sends the feedback token of a history-page button to its API path. While a toggle is toggled
 * (history paused), its toggled action is sent, otherwise the default one.
 */
class HandleHistoryRequest : BaseRequest<IRequestHandleHistoryParam>(),
    RequestBuilder<IRequestHandleHistoryParam> {

    override fun applyParams(requestParam: IRequestHandleHistoryParam) {
        val option = requestParam.option
        payload["graftUrl"] = "https://www.youtube.com/feed/history"
        payload["clickTrackingParams"] =
            if (option.isToggled) option.toggledClickTrackingParams else option.clickTrackingParams
        rootMap["feedbackTokens"] =
            JSONArray().put(if (option.isToggled) option.toggledFeedbackToken else option.feedbackToken)
    }

    override fun buildRequest(requestParam: IRequestHandleHistoryParam): HotFixRequest {
        val option = requestParam.option
        val apiUrl = if (option.isToggled) option.toggledApiUrl else option.apiUrl
        return HotFixRequest("https://www.youtube.com$apiUrl?key=$requestKey", HotFixRequestMethod.POST)
    }
}
