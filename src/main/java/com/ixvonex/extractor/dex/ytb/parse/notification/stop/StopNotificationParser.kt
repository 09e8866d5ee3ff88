/*
 * Reads the popup returned when a notification is asked to stop, and builds the option behind that
 * popup's action button. The button's serviceEndpoint supplies the apiUrl, click tracking params,
 * serializedOptOut and serialized record-interactions request, which go into a new
 * NotificationItemOption. An empty serviceEndpoint gives error -280000. Continuation always gives
 * -280100 "no more", and errors carry null data.
 */
package com.ixvonex.extractor.dex.ytb.parse.notification.stop

import android.text.TextUtils
import com.ixvonex.extractor.base.ytb.model.IBaseResponse
import com.ixvonex.extractor.base.ytb.model.notification.INotificationItemOption
import com.ixvonex.extractor.base.ytb.model.param.notification.IRequestStopNotificationParam
import com.ixvonex.extractor.dex.common.util.JsonPathUtils
import com.ixvonex.extractor.dex.response.ApiResponse
import com.ixvonex.extractor.dex.response.SuccessResponse
import com.ixvonex.extractor.dex.ytb.parse.ResponseParser
import com.ixvonex.extractor.dex.ytb.parse.bean.notification.NotificationItemOption
import org.json.JSONObject

class StopNotificationParser : ResponseParser<IRequestStopNotificationParam, INotificationItemOption>() {
    override fun createErrorResponse(code: Int, msg: String): IBaseResponse<INotificationItemOption> {
        return ApiResponse(code, msg, null)
    }

    override fun parseResponse(
        requestParam: IRequestStopNotificationParam, response: String
    ): IBaseResponse<INotificationItemOption> {
        val jsonObject = JSONObject(response)
        val serviceEndpoint = JsonPathUtils.getString(
            "actions.openPopupAction.popup.notificationActionRenderer.actionButton" +
                    ".buttonRenderer.serviceEndpoint", jsonObject
        )
        if (TextUtils.isEmpty(serviceEndpoint)) {
            return createErrorResponse(-280000, "serviceEndpoint is empty")
        }
        val endPointObj = JSONObject(serviceEndpoint)
        val clickTrackingParams = JsonPathUtils.getString("clickTrackingParams", endPointObj)
        val apiUrl = JsonPathUtils.getString("commandMetadata.webCommandMetadata.apiUrl", endPointObj)
        // Each field is read on its own; only a missing serviceEndpoint fails the call, and an
        // absent field inside it is not checked here.
        val serializedOptOut = JsonPathUtils.getString("notificationOptOutEndpoint.serializedOptOut", endPointObj)
        val serializedRecordInteractionsRequest = JsonPathUtils.getString(
            "notificationOptOutEndpoint.serializedRecordInteractionsRequest",
            endPointObj
        )

        //解析最终需要的数据
        val notificationItemOption = NotificationItemOption()
        // Icon and title are copied from the option that was sent, not read from the popup, so the
        // result keeps that label while its URL and tokens come from the popup.
        notificationItemOption.iconType = requestParam.option.iconType
        notificationItemOption.title = requestParam.option.title
        notificationItemOption.optionUrl = apiUrl
        notificationItemOption.clickTrackingParams = clickTrackingParams
        notificationItemOption.serializedOptOut = serializedOptOut
        // The serialized record-interactions request is what gets stored in the endpoint field.
        notificationItemOption.endpoint = serializedRecordInteractionsRequest

        return SuccessResponse(notificationItemOption)
    }

    override fun parseContinuation(
        requestParam: IRequestStopNotificationParam,
        response: String
    ): IBaseResponse<INotificationItemOption> {
        return createErrorResponse(-280100, "no more")
    }

}
