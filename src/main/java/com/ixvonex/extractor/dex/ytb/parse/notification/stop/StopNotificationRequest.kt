/*
 * Builds a POST request that stops a notification, taking every value from requestParam.option.
 * Tracking data goes into payload, the opt-out and endpoint go into rootMap, and optionUrl goes
 * into the URL.
 */
package com.ixvonex.extractor.dex.ytb.parse.notification.stop

import com.ixvonex.extractor.base.http.HotFixRequest
import com.ixvonex.extractor.base.http.HotFixRequestMethod
import com.ixvonex.extractor.base.ytb.model.param.notification.IRequestStopNotificationParam
import com.ixvonex.extractor.dex.ytb.parse.BaseRequest
import com.ixvonex.extractor.dex.ytb.parse.RequestBuilder

class StopNotificationRequest : BaseRequest<IRequestStopNotificationParam>(),
    RequestBuilder<IRequestStopNotificationParam> {

    override fun applyParams(requestParam: IRequestStopNotificationParam) {
        payload.put("graftUrl", "https://www.youtube.com/")
        payload.put("clickTrackingParams", requestParam.option.clickTrackingParams)

        // The opt-out and the endpoint go into rootMap, not payload, each under its own key.
        rootMap.put("serializedOptOut", requestParam.option.serializedOptOut)
        rootMap.put("serializedRecordInteractionsRequest", requestParam.option.endpoint)
    }

    override fun buildRequest(requestParam: IRequestStopNotificationParam): HotFixRequest {
        // The URL is the host, then optionUrl, then ?key= and requestKey, so optionUrl must start
        // with a slash or the path runs into the host name.
        var url = "https://www.youtube.com" + requestParam.option.optionUrl + "?key=" + requestKey
        return HotFixRequest(url, HotFixRequestMethod.POST)
    }

}
