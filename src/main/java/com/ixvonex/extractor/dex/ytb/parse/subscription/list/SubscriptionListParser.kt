/*
 * Turns subscription feed pages into a SubscriptionList of videos. The first page and each
 * continuation both go through parsePage, which passes isRequestMore on to
 * ItemParser.parseSections and uses it to choose the error code when no sections are found. Each
 * grid video also has its menu items parsed onto it before it is returned.
 */
package com.ixvonex.extractor.dex.ytb.parse.subscription.list

import com.ixvonex.extractor.base.ytb.model.IBaseResponse
import com.ixvonex.extractor.base.ytb.model.ISubscriptionList
import com.ixvonex.extractor.base.ytb.model.param.IRequestSubscriptionParam
import com.ixvonex.extractor.dex.common.util.JsonPathUtils
import com.ixvonex.extractor.dex.response.ApiResponse
import com.ixvonex.extractor.dex.response.SuccessResponse
import com.ixvonex.extractor.dex.ytb.parse.ItemParser
import com.ixvonex.extractor.dex.ytb.parse.ResponseParser
import com.ixvonex.extractor.dex.ytb.parse.bean.subscription.SubscriptionList
import org.json.JSONObject

/**
 * Turns the subscription feed's sections (a shelf of grid videos each, such as "Today") and their
 * continuation pages into one list of videos.
 */
class SubscriptionListParser : ResponseParser<IRequestSubscriptionParam, ISubscriptionList>() {

    override fun parseResponse(requestParam: IRequestSubscriptionParam, response: String) =
        parsePage(requestParam, response, false)

    override fun parseContinuation(requestParam: IRequestSubscriptionParam, response: String) =
        parsePage(requestParam, response, true)

    /**
     * Errors still carry a newly constructed SubscriptionList as their data.
     */
    override fun createErrorResponse(code: Int, msg: String): IBaseResponse<ISubscriptionList> =
        ApiResponse(code, msg, SubscriptionList())

    /**
     * A page without sections gives -210000, a continuation page without them -210100.
     */
    private fun parsePage(
        requestParam: IRequestSubscriptionParam,
        response: String,
        isRequestMore: Boolean
    ): IBaseResponse<ISubscriptionList> {
        // The path is read inside each section; grid videos sit under the shelf's gridRenderer,
        // where the channel list reads expandedShelfContentsRenderer.
        val itemsPath = "itemSectionRenderer.contents.shelfRenderer.content.gridRenderer.items"
        val videos = ItemParser.parseSections(JSONObject(response), isRequestMore, itemsPath, requestParam.tabTag) {
            // When parseVideoItem gives null, the safe call skips the menu step and null is what
            // the lambda returns for that renderer.
            ItemParser.parseVideoItem(it)?.apply {
                // The menu items are passed on as the string found at the renderer's own menu
                // path.
                ItemParser.parseMenuItems(this, JsonPathUtils.getString("gridVideoRenderer.menu.menuRenderer.items", it))
            }
        } ?: return createErrorResponse(if (isRequestMore) -210100 else -210000, "contents is empty")
        return SuccessResponse(SubscriptionList().apply { itemList = videos })
    }
}
