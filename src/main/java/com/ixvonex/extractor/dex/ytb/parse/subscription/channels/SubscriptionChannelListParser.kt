package com.ixvonex.extractor.dex.ytb.parse.subscription.channels

import com.ixvonex.extractor.base.ytb.model.IBaseResponse
import com.ixvonex.extractor.base.ytb.model.IChannelItem
import com.ixvonex.extractor.base.ytb.model.param.IRequestSubscriptionParam
import com.ixvonex.extractor.dex.response.ApiResponse
import com.ixvonex.extractor.dex.response.SuccessResponse
import com.ixvonex.extractor.dex.ytb.parse.ItemParser
import com.ixvonex.extractor.dex.ytb.parse.ResponseParser
import org.json.JSONObject

/**
 * Turns the subscribed-channels page (a shelf of channel renderers per section) and its
 * continuation pages into channel items, each with its subscribe and unsubscribe actions.
 */
class SubscriptionChannelListParser : ResponseParser<IRequestSubscriptionParam, List<IChannelItem>>() {

    override fun parseResponse(requestParam: IRequestSubscriptionParam, response: String) =
        parsePage(requestParam, response, false)

    override fun parseContinuation(requestParam: IRequestSubscriptionParam, response: String) =
        parsePage(requestParam, response, true)

    override fun createErrorResponse(code: Int, msg: String): IBaseResponse<List<IChannelItem>> =
        ApiResponse(code, msg, emptyList())

    /**
     * A page without sections gives -220000, a continuation page without them -220100.
     */
    private fun parsePage(
        requestParam: IRequestSubscriptionParam,
        response: String,
        isRequestMore: Boolean
    ): IBaseResponse<List<IChannelItem>> {
        val itemsPath = "itemSectionRenderer.contents.shelfRenderer.content.expandedShelfContentsRenderer.items"
        val channels = ItemParser.parseSections(JSONObject(response), isRequestMore, itemsPath, requestParam.tabTag) {
            ItemParser.parseChannel(it)
        } ?: return createErrorResponse(if (isRequestMore) -220100 else -220000, "contents is empty")
        return SuccessResponse(channels)
    }
}
