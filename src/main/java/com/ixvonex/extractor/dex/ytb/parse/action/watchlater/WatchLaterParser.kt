/*
 * Parses the answer of a watch-later add or remove call and flips the state of the video item the
 * caller passed in. On a succeeded answer, the popup button holds the opposite action. Its URL,
 * tracking params and endpoint are copied onto the item, and the item, changed in place, is the
 * result. Any other status is error -160000, and the continuation path always answers -160100.
 */
package com.ixvonex.extractor.dex.ytb.parse.action.watchlater

import android.text.TextUtils
import com.ixvonex.extractor.base.ytb.model.IBaseResponse
import com.ixvonex.extractor.base.ytb.model.IVideoItem
import com.ixvonex.extractor.base.ytb.model.param.IRequestWatchLaterParam
import com.ixvonex.extractor.dex.response.ApiResponse
import com.ixvonex.extractor.dex.response.SuccessResponse
import com.ixvonex.extractor.dex.common.util.JsonPathUtils
import com.ixvonex.extractor.dex.ytb.parse.ResponseParser
import org.json.JSONObject

class WatchLaterParser : ResponseParser<IRequestWatchLaterParam, IVideoItem>() {
    override fun parseResponse(
        requestParam: IRequestWatchLaterParam,
        response: String
    ): IBaseResponse<IVideoItem> {
        // The answer must be JSON; a non-JSON body throws here, and nothing in this method catches
        // it.
        val root = JSONObject(response)
        // A missing status gives "", which falls through to the error at the end with an empty
        // message.
        val status = JsonPathUtils.getString("status", root)
        if ("STATUS_SUCCEEDED" == status) {
            // Where "actions" is an array, JsonPathUtils takes its first element that holds
            // openPopupAction. The command comes back as JSON text, or "" when the popup has no
            // button.
            val command = JsonPathUtils.getString(
                "actions.openPopupAction.popup.notificationActionRenderer.actionButton.buttonRenderer.command",
                root
            )
            if (!TextUtils.isEmpty(command)) {
                val commandJson = JSONObject(command)
                val trackingParams =
                    JsonPathUtils.getString("clickTrackingParams", commandJson)
                val url =
                    JsonPathUtils.getString(
                        "commandMetadata.webCommandMetadata.apiUrl",
                        commandJson
                    )
                var endPoint = JsonPathUtils.getString("playlistEditEndpoint", commandJson)
                // The endpoint is kept without its outer braces, so {"a":1} becomes "a":1; an
                // empty endpoint stays "".
                endPoint = endPoint.removePrefix("{").removeSuffix("}")
                val item = requestParam.videoItem
                // The popup button carries the reverse action, kept for the next toggle
                if (item.isWatchLater) {
                    item.isWatchLater = false
                    item.watchLaterUrl = url
                    item.watchLaterTrackingParams = trackingParams
                    item.watchLaterEndPoint = endPoint
                } else {
                    item.isWatchLater = true
                    item.removeWatchLaterUrl = url
                    item.removeWatchLaterTrackingParams = trackingParams
                    item.removeWatchLaterEndPoint = endPoint
                }
                return SuccessResponse(item)
            }
            // A succeeded answer without a button still succeeds, but the item's flag and stored
            // actions stay as they were.
            return SuccessResponse(requestParam.videoItem)
        }
        return createErrorResponse(-160000, status)
    }

    override fun parseContinuation(
        requestParam: IRequestWatchLaterParam,
        response: String
    ): IBaseResponse<IVideoItem> {
        return createErrorResponse(-160100, "no more")
    }

    override fun createErrorResponse(code: Int, msg: String): IBaseResponse<IVideoItem> {
        return ApiResponse<IVideoItem>(code, msg, null)
    }
}
