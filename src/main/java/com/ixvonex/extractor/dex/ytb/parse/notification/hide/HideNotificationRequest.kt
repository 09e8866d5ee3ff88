/*
 * Builds the POST that hides one notification, filling the request body from the menu option the
 * caller picked out of a parsed notification.
 */
package com.ixvonex.extractor.dex.ytb.parse.notification.hide

import com.ixvonex.extractor.base.http.HotFixRequest
import com.ixvonex.extractor.base.http.HotFixRequestMethod
import com.ixvonex.extractor.base.ytb.model.param.notification.IRequestHideNotificationParam
import com.ixvonex.extractor.dex.ytb.parse.BaseRequest
import com.ixvonex.extractor.dex.ytb.parse.RequestBuilder

class HideNotificationRequest: BaseRequest<IRequestHideNotificationParam>(),
    RequestBuilder<IRequestHideNotificationParam> {
    override fun applyParams(requestParam: IRequestHideNotificationParam) {
        payload.put("graftUrl", "https://www.youtube.com/")
        payload.put("clickTrackingParams", requestParam.option.clickTrackingParams)

        // The option's endpoint string goes into rootMap, not payload, under this key.
        rootMap.put("serializedRecordNotificationInteractionsRequest", requestParam.option.endpoint)
    }

    override fun buildRequest(requestParam: IRequestHideNotificationParam): HotFixRequest {
        val apiUrl = "https://www.youtube.com${requestParam.option.optionUrl}?key=${requestKey}"
        return HotFixRequest(apiUrl, HotFixRequestMethod.POST)
    }
}
