/*
 * Parses the watch-history browse response in two steps. First, parseVideos hands the section list
 * to ItemParser.parseSections with the tab tag and turns each entry into a video item with its
 * menu. Then, on the first page only, the secondaryContents action bar goes through parseOptions.
 * Each option holds the API URL, click tracking and feedback token that HandleHistoryRequest
 * sends, plus a second, toggled set for the pause/resume toggle. Continuation pages yield videos
 * and no options, and every error response carries an empty History.
 */
package com.ixvonex.extractor.dex.ytb.parse.history.list

import com.ixvonex.extractor.base.ytb.model.IBaseResponse
import com.ixvonex.extractor.base.ytb.model.IHistory
import com.ixvonex.extractor.base.ytb.model.IHistoryOption
import com.ixvonex.extractor.base.ytb.model.IVideoItem
import com.ixvonex.extractor.base.ytb.model.param.IRequestHistoryListParam
import com.ixvonex.extractor.dex.common.util.JsonPathUtils
import com.ixvonex.extractor.dex.common.util.ParseUtils
import com.ixvonex.extractor.dex.response.ApiResponse
import com.ixvonex.extractor.dex.response.SuccessResponse
import com.ixvonex.extractor.dex.ytb.parse.ItemParser
import com.ixvonex.extractor.dex.ytb.parse.ResponseParser
import com.ixvonex.extractor.dex.ytb.parse.bean.history.History
import com.ixvonex.extractor.dex.ytb.parse.bean.history.HistoryOption
import org.json.JSONArray
import org.json.JSONObject

/**
 * Turns the watch-history page into its videos and the page's own buttons (clear, pause/resume),
 * and its continuation pages into more videos.
 */
class HistoryListParser : ResponseParser<IRequestHistoryListParam, IHistory>() {

    /**
     * A null from parseVideos becomes error -180000. An empty actions string only means there is
     * no action bar, so optionList keeps what History() starts with.
     */
    override fun parseResponse(requestParam: IRequestHistoryListParam, response: String): IBaseResponse<IHistory> {
        val root = JSONObject(response)
        val videos = parseVideos(root, false, requestParam.tabTag)
            ?: return createErrorResponse(-180000, "contents is empty")
        val actions = JsonPathUtils.getString(
            "contents.twoColumnBrowseResultsRenderer.secondaryContents.browseFeedActionsRenderer.contents",
            root
        )
        return SuccessResponse(History().apply {
            itemList = videos
            if (actions.isNotEmpty()) optionList = parseOptions(JSONArray(actions))
        })
    }

    /**
     * Passing true lets parseSections read the continuation layout, and the action bar is not
     * looked for here.
     */
    override fun parseContinuation(requestParam: IRequestHistoryListParam, response: String): IBaseResponse<IHistory> {
        val videos = parseVideos(JSONObject(response), true, requestParam.tabTag)
            ?: return createErrorResponse(-180100, "continuationItems is empty")
        return SuccessResponse(History().apply { itemList = videos })
    }

    /**
     * Errors carry an empty History instead of null, so the data of this parser's responses is
     * never null.
     */
    override fun createErrorResponse(code: Int, msg: String): IBaseResponse<IHistory> =
        ApiResponse(code, msg, History())

    /**
     * The videoRenderer entries of the page's sections, with their menus.
     */
    private fun parseVideos(root: JSONObject, isRequestMore: Boolean, tabTag: String): List<IVideoItem>? =
        ItemParser.parseSections(root, isRequestMore, "itemSectionRenderer.contents", tabTag) { entry ->
            ItemParser.parseVideoItem(entry)?.apply {
                // Menu items are read from the same entry's videoRenderer menu and attached to the
                // parsed item.
                ItemParser.parseMenuItems(this, JsonPathUtils.getString("videoRenderer.menu.menuRenderer.items", entry))
            }
        }

    /**
     * The clear button and the pause/resume toggle. Buttons that send no feedback token (search,
     * links to other pages) are not options.
     */
    private fun parseOptions(actions: JSONArray): List<IHistoryOption> {
        val options = ArrayList<IHistoryOption>()
        for (i in 0 until actions.length()) {
            val button = actions.getJSONObject(i).optJSONObject("buttonRenderer")
            val toggle = actions.getJSONObject(i).optJSONObject("toggleButtonRenderer")
            // A plain button's action lives in navigationEndpoint, and a toggle's default action
            // lives in defaultServiceEndpoint.
            val endpoint = button?.optJSONObject("navigationEndpoint") ?: toggle?.optJSONObject("defaultServiceEndpoint")
            val (url, tracking, token) = parseAction(endpoint)
            // An empty feedback token is how search and link buttons drop out of the list.
            if (token.isEmpty()) continue
            val option = HistoryOption().apply {
                apiUrl = url
                clickTrackingParams = tracking
                feedbackToken = token
            }
            if (toggle == null) {
                option.title = ItemParser.parseRunsText(JsonPathUtils.getString("text.runs", button))
            } else {
                option.title = ItemParser.parseRunsText(JsonPathUtils.getString("defaultText.runs", toggle))
                option.toggledTitle = ItemParser.parseRunsText(JsonPathUtils.getString("toggledText.runs", toggle))
                // A missing or unreadable isToggled falls back to false, the default passed to
                // parseBoolean.
                option.isToggled = ParseUtils.parseBoolean(JsonPathUtils.getString("isToggled", toggle), false)
                // The toggled set is what HandleHistoryRequest sends while isToggled is true, and
                // HandleHistoryParser flips the state only when toggledFeedbackToken is non-empty.
                val (toggledUrl, toggledTracking, toggledToken) = parseAction(toggle.optJSONObject("toggledServiceEndpoint"))
                option.toggledApiUrl = toggledUrl
                option.toggledClickTrackingParams = toggledTracking
                option.toggledFeedbackToken = toggledToken
            }
            options.add(option)
        }
        return options
    }

    /**
     * The API URL, click tracking and feedback token an endpoint sends; behind a confirm dialog,
     * those of its confirm button.
     */
    private fun parseAction(endpoint: JSONObject?): List<String> {
        // For example, a clear button whose endpoint opens a confirm dialog yields the confirm
        // button's serviceEndpoint. An empty result means the endpoint itself is the service.
        val confirm = JsonPathUtils.getString(
            "confirmDialogEndpoint.content.confirmDialogRenderer.confirmButton.buttonRenderer.serviceEndpoint",
            endpoint
        )
        val service = if (confirm.isEmpty()) endpoint else JSONObject(confirm)
        // Order matters, because callers destructure this list as url, tracking and token.
        return listOf(
            JsonPathUtils.getString("commandMetadata.webCommandMetadata.apiUrl", service),
            JsonPathUtils.getString("clickTrackingParams", service),
            JsonPathUtils.getString("feedbackEndpoint.feedbackToken", service)
        )
    }
}
