/*
 * Builds a POST request that records an interaction with a notification. Values from the parameter
 * fill the inherited payload and rootMap, and a path the parameter supplies becomes the target
 * URL.
 */
package com.ixvonex.extractor.dex.ytb.parse.notification.record

import com.ixvonex.extractor.base.http.HotFixRequest
import com.ixvonex.extractor.base.http.HotFixRequestMethod
import com.ixvonex.extractor.base.ytb.model.param.notification.IRequestRecordNotificationParam
import com.ixvonex.extractor.dex.ytb.parse.BaseRequest
import com.ixvonex.extractor.dex.ytb.parse.RequestBuilder

class RecordNotificationRequest : BaseRequest<IRequestRecordNotificationParam>(),
    RequestBuilder<IRequestRecordNotificationParam> {

    override fun applyParams(requestParam: IRequestRecordNotificationParam) {
        payload.put("graftUrl", requestParam.videoUrl)
        payload.put("clickTrackingParams", requestParam.clickTrackingParams)
        // The record endpoint sits in rootMap under its own key, not in payload.
        rootMap.put("serializedRecordNotificationInteractionsRequest", requestParam.recordEndpoint)
    }

    override fun buildRequest(requestParam: IRequestRecordNotificationParam): HotFixRequest {
        var url = "https://www.youtube.com" + requestParam.recordUrl + "?key=" + requestKey
        return HotFixRequest(url, HotFixRequestMethod.POST)
    }

}
