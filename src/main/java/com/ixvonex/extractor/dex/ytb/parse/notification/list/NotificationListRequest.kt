/*
 * Builds the POST for the notification inbox menu. A first-page request asks for the inbox type. A
 * request for more reads the tab's ctoken and continuation click tracking from YoutubeParamsMap,
 * which NotificationListParser fills only after it has parsed a page for the same tabTag.
 */
package com.ixvonex.extractor.dex.ytb.parse.notification.list

import com.ixvonex.extractor.base.http.HotFixRequest
import com.ixvonex.extractor.base.http.HotFixRequestMethod
import com.ixvonex.extractor.base.ytb.model.param.notification.IRequestNotificationListParam
import com.ixvonex.extractor.dex.ytb.parse.BaseRequest
import com.ixvonex.extractor.dex.ytb.parse.RequestBuilder
import com.ixvonex.extractor.dex.ytb.parse.YoutubeParamsMap

class NotificationListRequest: BaseRequest<IRequestNotificationListParam>(),
    RequestBuilder<IRequestNotificationListParam> {
    override fun applyParams(requestParam: IRequestNotificationListParam) {
        payload.put("graftUrl", "https://www.youtube.com/")
        if(requestParam.isRequestMore) {
            // A missing or null map entry becomes an empty ctoken, and the request is still sent.
            val ctoken = YoutubeParamsMap.getInstance()["ctoken" + requestParam.tabTag] as String? ?: ""
            rootMap.put("ctoken", ctoken)
            // The click tracking is read under the same tab-suffixed key that the parser writes,
            // and it falls back to an empty string.
            payload.put("clickTrackingParams", YoutubeParamsMap.getInstance()[YoutubeParamsMap.CONTINUATION_CLICK_TRACKING_PARAMS + requestParam.tabTag] ?: "")
        } else {
            // Only the first-page request names the menu type; continuation requests carry just
            // the token and its click tracking.
            rootMap["notificationsMenuRequestType"] = "NOTIFICATIONS_MENU_REQUEST_TYPE_INBOX"
        }

    }

    /**
     * The URL is the same notificationMenuUrl for first and continuation pages; only the body
     * differs between them.
     */
    override fun buildRequest(requestParam: IRequestNotificationListParam): HotFixRequest =
        HotFixRequest(notificationMenuUrl, HotFixRequestMethod.POST)
}
