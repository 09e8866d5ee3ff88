/*
 * Turns a channel browse response into about-tab info. parseResponse walks the tabs under
 * contents.twoColumnBrowseResultsRenderer.tabs and takes the first tab whose endpoint URL ends
 * with "/about". From that tab's channelAboutFullMetadataRenderer it reads the description, joined
 * date, view count and primary links, sending each link through parsePlatformInfo. Failures go
 * through createErrorResponse, which carries an empty ChannelAboutInfo, and a match returns
 * SuccessResponse.
 */
package com.ixvonex.extractor.dex.ytb.parse.channel.about

import android.text.TextUtils
import com.ixvonex.extractor.base.ytb.model.IBaseResponse
import com.ixvonex.extractor.base.ytb.model.channel.tab_about.IChannelAboutInfo
import com.ixvonex.extractor.base.ytb.model.channel.tab_about.IChannelPlatformInfo
import com.ixvonex.extractor.base.ytb.model.param.channel.IRequestChannelTabParam
import com.ixvonex.extractor.dex.common.util.JsonPathUtils
import com.ixvonex.extractor.dex.response.ApiResponse
import com.ixvonex.extractor.dex.response.SuccessResponse
import com.ixvonex.extractor.dex.ytb.parse.ItemParser
import com.ixvonex.extractor.dex.ytb.parse.ResponseParser
import com.ixvonex.extractor.dex.ytb.parse.bean.channel.tab_abuout.ChannelAboutInfo
import com.ixvonex.extractor.dex.ytb.parse.bean.channel.tab_abuout.ChannelPlatformInfo
import org.json.JSONArray
import org.json.JSONObject
import java.net.URLDecoder

class ChannelAboutParser : ResponseParser<IRequestChannelTabParam, IChannelAboutInfo>() {

    /**
     * Returns null unless both title and link are non-empty; an empty image is still accepted.
     */
    private fun parsePlatformInfo(itemObject: JSONObject): IChannelPlatformInfo? {
        var platformInfo: ChannelPlatformInfo? = null
        val title = JsonPathUtils.getString("title.simpleText", itemObject)
        val image = JsonPathUtils.getString("icon.thumbnails.url", itemObject)
        var link =
            JsonPathUtils.getString("navigationEndpoint.commandMetadata.webCommandMetadata.url", itemObject)
        // For example "/redirect?x=1&q=https%3A%2F%2Fa.com" becomes "https%3A%2F%2Fa.com", which
        // is decoded below. Index 1 keeps only the text between the first marker and any later
        // one.
        if (link.contains("&q=http")) {
            //我们要取这个url最后的那部分,所以做这个处理
            link = "http" + link.split("&q=http")[1]
        }
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(link)) {
            ChannelPlatformInfo().also {
                it.title = title
                it.image = image
                // Decoding happens after the emptiness check, so a link made only of escapes still
                // counts as present.
                it.link = URLDecoder.decode(link, "UTF-8")
                platformInfo = it
            }
        }
        return platformInfo
    }

    /**
     * The payload is never null on errors, only an empty ChannelAboutInfo.
     */
    override fun createErrorResponse(code: Int, msg: String): IBaseResponse<IChannelAboutInfo> {
        return ApiResponse(code, msg, ChannelAboutInfo())
    }

    override fun parseResponse(
        param: IRequestChannelTabParam,
        response: String
    ): IBaseResponse<IChannelAboutInfo> {
        // The tabs array comes back as text and is re-parsed as a JSONArray below; JSONObject
        // throws if the response is not a JSON object.
        val contents =
            JsonPathUtils.getString(
                "contents.twoColumnBrowseResultsRenderer.tabs",
                JSONObject(response)
            )
        // A missing tabs array and an empty one both give -240002; -240004 is kept for a missing
        // about section.
        if (TextUtils.isEmpty(contents)) {
            return createErrorResponse(-240002, "content is empty!")
        }
        val contentArray = JSONArray(contents)
        if (contentArray.length() == 0) {
            return createErrorResponse(-240002, "content is empty!")
        }
        for (i in 0 until contentArray.length()) {
            val rootObject = contentArray.getJSONObject(i)
            val url = JsonPathUtils.getString(
                "tabRenderer.endpoint.commandMetadata.webCommandMetadata.url",
                rootObject
            )
            // The loop returns on the first matching tab, so any later "/about" tab is ignored.
            if (url.endsWith("/about")) {
                val channelAboutObject =
                    JsonPathUtils.getString(
                        "tabRenderer.content.sectionListRenderer.contents.itemSectionRenderer.contents.channelAboutFullMetadataRenderer",
                        rootObject
                    )
                // An about tab without the metadata renderer fails at once, without checking the
                // remaining tabs.
                if (TextUtils.isEmpty(channelAboutObject)) {
                    return createErrorResponse(-240004, "content is empty")
                }
                val json = JSONObject(channelAboutObject)
                val desc = JsonPathUtils.getString("description.simpleText", json)
                // The joined date is stored as a runs array, and its text is handed to
                // ItemParser.parseRunsText.
                val runs = JsonPathUtils.getString("joinedDateText.runs", json)
                val joinedDate = ItemParser.parseRunsText(runs)
                val viewCount = JsonPathUtils.getString("viewCountText.simpleText", json)
                val platformInfoList = mutableListOf<IChannelPlatformInfo>()
                // When primaryLinks is absent, optJSONArray gives null and platformList stays
                // empty.
                val primaryLinks = json.optJSONArray("primaryLinks")
                if (primaryLinks != null) {
                    for (j in 0 until primaryLinks.length()) {
                        val itemObject = primaryLinks.getJSONObject(j)
                        val channelPlatformInfo = parsePlatformInfo(itemObject)
                        if (channelPlatformInfo != null) {
                            platformInfoList.add(channelPlatformInfo)
                        }
                    }
                }
                return SuccessResponse(ChannelAboutInfo().apply {
                    this.desc = desc
                    this.joinedDate = joinedDate
                    this.viewCount = viewCount
                    this.platformList = platformInfoList
                })
            }
        }
        // Reached only when no tab URL ends with "/about".
        return createErrorResponse(-240004, "content is empty")
    }

    override fun parseContinuation(
        requestParam: IRequestChannelTabParam,
        response: String
    ): IBaseResponse<IChannelAboutInfo> {
        // The about tab has no continuation handling, so every call gives -240004.
        return createErrorResponse(-240004, "content is empty")
    }
}
