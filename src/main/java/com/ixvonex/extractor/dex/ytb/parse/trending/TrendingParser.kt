/*
 * Builds a Trending result from the trending browse answer. TrendingTabParser.tabList finds the
 * tab array. Each tab becomes a ChannelTabInfo made from its tabRenderer title, URL, browse id,
 * params and click tracking, and a tab whose content is non-empty also has its videos read by
 * TrendingTabParser.parseTabVideos. An empty tab array fails with -340000.
 */
package com.ixvonex.extractor.dex.ytb.parse.trending

import com.ixvonex.extractor.base.ytb.model.IBaseResponse
import com.ixvonex.extractor.base.ytb.model.ITrending
import com.ixvonex.extractor.base.ytb.model.param.IRequestTrendingParam
import com.ixvonex.extractor.dex.common.util.JsonPathUtils
import com.ixvonex.extractor.dex.response.ApiResponse
import com.ixvonex.extractor.dex.response.SuccessResponse
import com.ixvonex.extractor.dex.ytb.parse.ResponseParser
import com.ixvonex.extractor.dex.ytb.parse.bean.channel.ChannelTabInfo
import com.ixvonex.extractor.dex.ytb.parse.bean.trending.Trending
import org.json.JSONObject

/**
 * The trending page: every tab, and the videos of the tab that holds content (the one it opens on).
 */
class TrendingParser : ResponseParser<IRequestTrendingParam, ITrending>() {

    override fun parseResponse(requestParam: IRequestTrendingParam, response: String): IBaseResponse<ITrending> {
        val tabs = TrendingTabParser.tabList(JSONObject(response))
        if (tabs.length() == 0) {
            return createErrorResponse(-340000, "tabs is empty")
        }
        val trending = Trending()
        val tabList = ArrayList<ChannelTabInfo>()
        for (i in 0 until tabs.length()) {
            val tab = tabs.getJSONObject(i)
            // Every tab is listed, whether or not it holds content, in the order of the answer's
            // array.
            tabList.add(ChannelTabInfo().apply {
                title = JsonPathUtils.getString("tabRenderer.title", tab)
                url = JsonPathUtils.getString("tabRenderer.endpoint.commandMetadata.webCommandMetadata.url", tab)
                channelId = JsonPathUtils.getString("tabRenderer.endpoint.browseEndpoint.browseId", tab)
                params = JsonPathUtils.getString("tabRenderer.endpoint.browseEndpoint.params", tab)
                clickTrackingParams = JsonPathUtils.getString("tabRenderer.endpoint.clickTrackingParams", tab)
            })
            // The content is only tested for being non-empty as text. Each tab that passes
            // replaces videoList, so with two such tabs the second one's videos are kept, and with
            // none videoList keeps whatever Trending() gave it.
            if (JsonPathUtils.getString("tabRenderer.content", tab).isNotEmpty()) {
                trending.videoList = TrendingTabParser.parseTabVideos(tab)
            }
        }
        trending.tabList = tabList
        return SuccessResponse(trending)
    }

    /**
     * The trending page has no next page.
     */
    override fun parseContinuation(requestParam: IRequestTrendingParam, response: String): IBaseResponse<ITrending> =
        createErrorResponse(-340100, "no more")

    /**
     * Errors carry a newly constructed Trending as their data.
     */
    override fun createErrorResponse(code: Int, msg: String): IBaseResponse<ITrending> =
        ApiResponse(code, msg, Trending())
}
