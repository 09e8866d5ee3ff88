/*
 * Builds a POST request for the unseen notification count. applyParams writes a fixed graftUrl
 * into the inherited payload map, and buildRequest targets the inherited unseenCountUrl.
 */
package com.ixvonex.extractor.dex.ytb.parse.notification.count

import com.ixvonex.extractor.base.http.HotFixRequest
import com.ixvonex.extractor.base.http.HotFixRequestMethod
import com.ixvonex.extractor.base.ytb.model.param.notification.IRequestNotificationCountParam
import com.ixvonex.extractor.dex.ytb.parse.BaseRequest
import com.ixvonex.extractor.dex.ytb.parse.RequestBuilder

class NotificationCountRequest : BaseRequest<IRequestNotificationCountParam>(),
    RequestBuilder<IRequestNotificationCountParam> {

    override fun applyParams(requestParam: IRequestNotificationCountParam) {
        // graftUrl is the site root, so the payload is the same whatever parameter object is
        // passed.
        payload.put("graftUrl", "https://www.youtube.com/")
    }

    override fun buildRequest(requestParam: IRequestNotificationCountParam): HotFixRequest {
        return HotFixRequest(unseenCountUrl, HotFixRequestMethod.POST)
    }

}
