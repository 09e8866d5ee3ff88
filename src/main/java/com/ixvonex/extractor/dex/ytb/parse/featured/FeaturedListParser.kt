/*
 * Turns the home feed into video items, both from the first page and from its continuation pages.
 * The first page is either raw JSON or HTML with ytInitialData embedded after one of two markers;
 * continuations are browse answers. Both paths walk a content array: rich items become video items
 * with their menu actions, and a continuation renderer is handed to ItemParser.saveContinuation
 * under the request's tab tag, where FeaturedListRequest looks for the next page's token. The
 * first page also writes the logo endpoint, client screen nonce, visitor data and delegated page
 * id into the shared YoutubeParamsMap. Any exception becomes error -10010000 naming the tab tag
 * and exception class.
 */
package com.ixvonex.extractor.dex.ytb.parse.featured

import android.text.TextUtils
import com.ixvonex.extractor.base.ytb.model.IBaseItem
import com.ixvonex.extractor.base.ytb.model.IBaseResponse
import com.ixvonex.extractor.base.ytb.model.param.IRequestHomeParam
import com.ixvonex.extractor.dex.response.ApiResponse
import com.ixvonex.extractor.dex.response.SuccessResponse
import com.ixvonex.extractor.dex.common.util.HotFixStringUtils
import com.ixvonex.extractor.dex.common.util.JsonPathUtils
import com.ixvonex.extractor.dex.ytb.parse.ItemParser
import com.ixvonex.extractor.dex.ytb.parse.ResponseParser
import com.ixvonex.extractor.dex.ytb.parse.YoutubeParamsMap
import com.ixvonex.extractor.dex.ytb.parse.logging.LongLogger
import org.json.JSONArray
import org.json.JSONObject

class FeaturedListParser :
        ResponseParser<IRequestHomeParam, List<IBaseItem>>() {

    override fun createErrorResponse(code: Int, msg: String): IBaseResponse<List<IBaseItem>> {
        return ApiResponse(code, msg, emptyList())
    }

    override fun parseResponse(
            requestParam: IRequestHomeParam,
            response: String
    ): IBaseResponse<List<IBaseItem>> {
        var responseJson: JSONObject? = null
        try {
            // A body starting with "{" is taken as the JSON itself. Otherwise the HTML is searched
            // for the window["ytInitialData"] form first, and then for the var form.
            val innerTubData = if (response.startsWith("{")) {
                response
            } else {
                var data = HotFixStringUtils.extractJson(response, "window[\"ytInitialData\"] = ")
                if (data == null) {
                    data = HotFixStringUtils.extractJson(response, "var ytInitialData = ")
                }
                if (data == null) {
                    LongLogger().logLarge(response, "feature response is empty")
                    // Neither marker was found, so the whole page is logged. The code -100000 is
                    // shared with the empty-contents cases below.
                    return createErrorResponse(-100000, "accountResponse is empty")
                }
                data.toString()
            }
            responseJson = JSONObject(innerTubData)

            val logoEndpoint = JsonPathUtils.getString(
                    "topbar.desktopTopbarRenderer.logo.topbarLogoRenderer.endpoint",
                    responseJson
            )
            val logoTrackingParams = JsonPathUtils.getString(
                    "topbar.desktopTopbarRenderer.logo.topbarLogoRenderer.trackingParams",
                    responseJson
            )

            // Both values are written on every successful first page, even when empty. By
            // contrast, csn and visitorData below keep their earlier values when the page lacks
            // them.
            YoutubeParamsMap.getInstance().put(YoutubeParamsMap.LOGO_ENDPOINT, logoEndpoint)
            YoutubeParamsMap.getInstance().put(YoutubeParamsMap.LOGO_TRACKING_PARAMS, logoTrackingParams)

            val contents = JsonPathUtils.getString(
                    "contents.twoColumnBrowseResultsRenderer.tabs.tabRenderer.content.richGridRenderer.contents",
                    responseJson
            )

            // First-page failures use -100000; the continuation path uses -100100 for the same
            // cases.
            if (TextUtils.isEmpty(contents)) {
                return createErrorResponse(-100000, "contents is empty")
            }

            val contentArray = JSONArray(contents)

            // An empty array counts as an error rather than a successful empty list.
            if (contentArray.length() <= 0) {
                return createErrorResponse(-100000, "contentArray is empty")
            }

            val webResponseContextExtensionData = JsonPathUtils.getString(
                    "responseContext.webResponseContextExtensionData",
                    responseJson
            )

            if (!TextUtils.isEmpty(webResponseContextExtensionData)) {
                val webResponseContextExtensionDataJson = JSONObject(webResponseContextExtensionData)
                val clientScreenNonce = JsonPathUtils.getString(
                        "ytConfigData.csn",
                        webResponseContextExtensionDataJson
                )

                if (!TextUtils.isEmpty(clientScreenNonce)) {
                    YoutubeParamsMap.getInstance().put(YoutubeParamsMap.CSN, clientScreenNonce)
                }

                val clientVisitorData = JsonPathUtils.getString(
                        "ytConfigData.visitorData",
                        webResponseContextExtensionDataJson
                )

                if (!TextUtils.isEmpty(clientVisitorData)) {
                    YoutubeParamsMap.getInstance().put(YoutubeParamsMap.VISITOR_DATA, clientVisitorData)
                }
                // The page id of a brand account the user acts as, read by AccountInfoParser; "" for none.
                YoutubeParamsMap.getInstance().put(YoutubeParamsMap.PAGE_ID_KEY, JsonPathUtils.getString("ytConfigData.delegatedSessionId", webResponseContextExtensionDataJson))
            }

            val itemList = ArrayList<IBaseItem>()

            // Entries that are neither rich items nor continuation renderers are skipped.
            // getJSONObject throws on a non-object entry, and the catch turns that into -10010000.
            for (index in 0 until contentArray.length()) {
                val contentJsonObject = contentArray.getJSONObject(index)
                when {
                    contentJsonObject.has("richItemRenderer") -> {
                        parseRichItem(contentJsonObject, itemList)
                    }
                    contentJsonObject.has("continuationItemRenderer") -> {
                        ItemParser.saveContinuation(contentJsonObject, requestParam.tabTag)
                    }
                }
            }

            // This only checks what is stored for the tab tag now. A missing token or click value
            // is logged, but the items are still returned as a success.
            val token = YoutubeParamsMap.getInstance()[YoutubeParamsMap.CONTINUATION_TOKEN + requestParam.tabTag] as? String
            val click = YoutubeParamsMap.getInstance()[YoutubeParamsMap.CONTINUATION_CLICK_TRACKING_PARAMS + requestParam.tabTag] as? String
            if (TextUtils.isEmpty(token) || TextUtils.isEmpty(click)) {
                LongLogger().logLarge(responseJson.toString(), "feature no continuation params")
            }

            return SuccessResponse(itemList)

        } catch (e: Exception) {
            // Logs the parsed JSON when parsing got that far, otherwise the raw body.
            e.printStackTrace()
            LongLogger().logLarge(
                    responseJson?.toString() ?: response,
                    "feature parse exception, e: ${e.javaClass.simpleName}"
            )
            return createErrorResponse(
                    -10010000,
                    "tag = ${requestParam.tabTag}, ${e.javaClass.simpleName}"
            )
        }
    }

    /**
     * ItemParser.parseVideoItem is given the inner content object, while the menu path is read
     * from the outer entry, so both point at the same videoRenderer. Entries that do not parse as
     * a video are dropped.
     */
    private fun parseRichItem(contentJsonObject: JSONObject, itemList: MutableList<IBaseItem>) {
        val richItemRendererText = JsonPathUtils.getString("richItemRenderer.content", contentJsonObject)
        if (!TextUtils.isEmpty(richItemRendererText)) {
            val richItemRendererJson = JSONObject(richItemRendererText)
            val item = ItemParser.parseVideoItem(richItemRendererJson)
            if (item != null) {
                val menuList =
                        JsonPathUtils.getString("richItemRenderer.content.videoRenderer.menu.menuRenderer.items", contentJsonObject)
                ItemParser.parseMenuItems(item, menuList)
                itemList.add(item)
            }
        }
    }

    /**
     * A browse answer for a later page; its items sit under appendContinuationItemsAction rather
     * than the rich grid.
     */
    override fun parseContinuation(
            requestParam: IRequestHomeParam,
            response: String
    ): IBaseResponse<List<IBaseItem>> {
        try {
            val responseJson = JSONObject(response)

            val contents = JsonPathUtils.getString(
                    "onResponseReceivedActions.appendContinuationItemsAction.continuationItems",
                    responseJson
            )

            if (TextUtils.isEmpty(contents)) {
                return createErrorResponse(-100100, "contents is empty")
            }

            val contentArray = JSONArray(contents)

            if (contentArray.length() <= 0) {
                return createErrorResponse(-100100, "continuationItemArray is empty")
            }

            // The token from before this page lets the check below see whether saveContinuation
            // replaced it. For example, if "A" was stored and the page has no continuation
            // renderer, the token is still "A" afterwards, so the tab's continuation is cleared.
            val lastToken = YoutubeParamsMap.getInstance()[YoutubeParamsMap.CONTINUATION_TOKEN + requestParam.tabTag]

            val itemList = ArrayList<IBaseItem>()

            for (index in 0 until contentArray.length()) {
                val contentJsonObject = contentArray.getJSONObject(index)
                when {
                    contentJsonObject.has("richItemRenderer") -> {
                        parseRichItem(contentJsonObject, itemList)
                    }
                    contentJsonObject.has("continuationItemRenderer") -> {
                        ItemParser.saveContinuation(contentJsonObject, requestParam.tabTag)
                    }
                }
            }

            // No new continuation token was found: clear the stored ones
            val currentToken = YoutubeParamsMap.getInstance()[YoutubeParamsMap.CONTINUATION_TOKEN + requestParam.tabTag]
            // The comparison is ==, so a null before and after also counts as equal and clears.
            if (lastToken == currentToken) {
                ItemParser.clearContinuation(requestParam.tabTag)
            }

            return SuccessResponse(itemList)

        } catch (e: Exception) {
            e.printStackTrace()
            // Unlike the first-page path, a continuation failure is not logged to LongLogger.
            return createErrorResponse(
                    -10010000,
                    "tag = ${requestParam.tabTag}, ${e.javaClass.simpleName}"
            )
        }
    }

}
