/*
 * Reads the unseen notification count at actions.updateNotificationsUnseenCountAction.unseenCount
 * into an Int. Errors carry 0, and continuation always returns -400100 because there is no next
 * page.
 */
package com.ixvonex.extractor.dex.ytb.parse.notification.count

import com.ixvonex.extractor.base.ytb.model.IBaseResponse
import com.ixvonex.extractor.base.ytb.model.param.notification.IRequestNotificationCountParam
import com.ixvonex.extractor.dex.common.util.JsonPathUtils
import com.ixvonex.extractor.dex.common.util.ParseUtils
import com.ixvonex.extractor.dex.response.ApiResponse
import com.ixvonex.extractor.dex.response.SuccessResponse
import com.ixvonex.extractor.dex.ytb.parse.ResponseParser
import org.json.JSONObject

class NotificationCountParser : ResponseParser<IRequestNotificationCountParam, Int>() {
    override fun createErrorResponse(code: Int, msg: String): IBaseResponse<Int> {
        // Errors report 0, the same value as a response with no count.
        return ApiResponse(code, msg, 0)
    }

    /**
     * The count is read as text and passed to ParseUtils.parseInt with 0 as the fallback.
     * Malformed JSON throws a JSONException from the JSONObject constructor, and nothing here
     * catches it.
     */
    override fun parseResponse(requestParam: IRequestNotificationCountParam, response: String): IBaseResponse<Int> {
        val jsonObject = JSONObject(response)
        //解析最终需要的数据
        val count = ParseUtils.parseInt(
            JsonPathUtils.getString("actions.updateNotificationsUnseenCountAction.unseenCount", jsonObject),
            0
        )


        return SuccessResponse(count)
    }

    /**
     * Only a single count exists, so there is never a next page.
     */
    override fun parseContinuation(requestParam: IRequestNotificationCountParam, response: String): IBaseResponse<Int> {
        return createErrorResponse(-400100, "no more")
    }

}
