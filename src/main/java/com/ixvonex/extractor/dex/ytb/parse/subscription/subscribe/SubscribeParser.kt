/*
 * Reads the result of the subscribe or unsubscribe call that SubscribeRequest sends. parseResponse
 * takes the subscribed flag from the answer's updateSubscribeButtonAction, writes it onto the
 * channel item held by the request param and returns that same item.
 */
package com.ixvonex.extractor.dex.ytb.parse.subscription.subscribe

import android.text.TextUtils
import com.ixvonex.extractor.base.ytb.model.IBaseResponse
import com.ixvonex.extractor.base.ytb.model.IChannelItem
import com.ixvonex.extractor.base.ytb.model.param.IRequestSubscribeParam
import com.ixvonex.extractor.dex.common.util.JsonPathUtils
import com.ixvonex.extractor.dex.common.util.ParseUtils
import com.ixvonex.extractor.dex.response.ApiResponse
import com.ixvonex.extractor.dex.response.SuccessResponse
import com.ixvonex.extractor.dex.ytb.parse.ResponseParser
import org.json.JSONObject

/**
 * Gives back the channel item with the subscribed state the answer's button update reports, so
 * the next call sends the reverse action.
 */
class SubscribeParser : ResponseParser<IRequestSubscribeParam, IChannelItem>() {

    override fun parseResponse(requestParam: IRequestSubscribeParam, response: String): IBaseResponse<IChannelItem> {
        val subscribed = JsonPathUtils.getString(
            "actions.updateSubscribeButtonAction.subscribed",
            JSONObject(response)
        )
        // TextUtils.isEmpty is true for null as well as for "", so an answer without the button
        // update fails and the channel is left unchanged.
        if (TextUtils.isEmpty(subscribed)) {
            return createErrorResponse(-250000, "updateSubscribeButtonAction is empty")
        }
        val channel = requestParam.channelItem
        // The current state is passed as the second argument. The item is changed in place, so any
        // other holder of the same channel object also sees the new value.
        channel.isSubscribed = ParseUtils.parseBoolean(subscribed, channel.isSubscribed)
        return SuccessResponse(channel)
    }

    override fun parseContinuation(requestParam: IRequestSubscribeParam, response: String): IBaseResponse<IChannelItem> =
        createErrorResponse(-250100, "no more")

    /**
     * Errors carry null as their data.
     */
    override fun createErrorResponse(code: Int, msg: String): IBaseResponse<IChannelItem> =
        ApiResponse(code, msg, null)
}
