/*
 * Turns the JSON body of a search results page, or of a follow-up page, into a flat list of video,
 * channel and playlist items. parseResponse reads the section list and falls back to the rich
 * grid, then walks each entry by its renderer key; parseContinuation walks the appended
 * continuation items instead. Both send entries through parseItems and the add helpers, which hand
 * each renderer to ItemParser and keep only non-null results. Continuation entries go to
 * ItemParser.saveContinuation with the request's tabTag, and parseContinuation compares the shared
 * YoutubeParamsMap entry before and after parsing to detect the last page.
 */
package com.ixvonex.extractor.dex.ytb.parse.search

import android.text.TextUtils
import com.ixvonex.extractor.base.ytb.model.IBaseItem
import com.ixvonex.extractor.base.ytb.model.IBaseResponse
import com.ixvonex.extractor.base.ytb.model.param.IRequestSearchParam
import com.ixvonex.extractor.dex.response.ApiResponse
import com.ixvonex.extractor.dex.response.BaseResponse
import com.ixvonex.extractor.dex.response.SuccessResponse
import com.ixvonex.extractor.dex.common.util.JsonPathUtils
import com.ixvonex.extractor.dex.ytb.parse.ItemParser
import com.ixvonex.extractor.dex.ytb.parse.ResponseParser
import com.ixvonex.extractor.dex.ytb.parse.YoutubeParamsMap
import com.ixvonex.extractor.dex.ytb.parse.logging.LongLogger
import org.json.JSONArray
import org.json.JSONObject

/**
 * Errors from this parser carry null data, unlike AssociateSearchParser's empty list.
 */
class SearchParser : ResponseParser<IRequestSearchParam, List<IBaseItem>>() {
    /**
     * Error results from this method carry the code and message with null data, as do the
     * BaseResponse errors built below.
     */
    override fun createErrorResponse(errorCode: Int, errorMsg: String): IBaseResponse<List<IBaseItem>> {
        return ApiResponse(errorCode, errorMsg, null)
    }

    override fun parseResponse(requestParam: IRequestSearchParam, response: String): IBaseResponse<List<IBaseItem>> {
        // Malformed JSON here, or in any nested JSONArray or JSONObject built below, throws into
        // the catch, and any items gathered so far are discarded.
        try {
            val root = JSONObject(response)
            val content = JsonPathUtils.getString(
                "contents.twoColumnSearchResultsRenderer.primaryContents." + "sectionListRenderer.contents", root
            )
            var contentArray: JSONArray
            // The section-list path wins when present; the rich-grid path is tried only if it is
            // empty, and only when both are empty is the whole root logged and -150000 returned.
            if (TextUtils.isEmpty(content)) {
                val richGridContent = JsonPathUtils.getString(
                    "contents.twoColumnSearchResultsRenderer.primaryContents." + "richGridRenderer.contents", root
                )
                if (TextUtils.isEmpty(richGridContent)) {
                    LongLogger().logLarge(root.toString(), "search parse empty")
                    return BaseResponse(-150000, "contents is empty", null)
                }
                contentArray = JSONArray(richGridContent)
            } else {
                contentArray = JSONArray(content)
            }

            // An empty array is reported as an error, not as an empty success list.
            if (contentArray.length() > 0) {
                val items = ArrayList<IBaseItem>()
                // Each entry is matched against the four renderer keys in this order, and an entry
                // with none of them is skipped. Example: [{itemSectionRenderer…},
                // {continuationItemRenderer…}] yields the section's items and passes the second
                // entry to saveContinuation without adding an item.
                for (i in 0 until contentArray.length()) {
                    // getJSONObject throws if an entry is not an object, which fails the whole
                    // parse.
                    val o = contentArray.getJSONObject(i)
                    if (o.has("itemSectionRenderer")) {
                        val list = JsonPathUtils.getString("itemSectionRenderer.contents", o)
                        parseItems(list, items)
                    } else if (o.has("richItemRenderer")) {
                        // A rich grid entry wraps a single item under content, so it goes straight
                        // to addVideo rather than through parseItems.
                        val item = JsonPathUtils.getString("richItemRenderer.content", o)
                        if (!TextUtils.isEmpty(item)) {
                            addVideo(JSONObject(item), items)
                        }
                    } else if (o.has("richSectionRenderer")) {
                        val list = JsonPathUtils.getString("richSectionRenderer.content.richShelfRenderer.contents", o)
                        if (!TextUtils.isEmpty(list)) {
                            val richSectionList = JSONArray(list)
                            for (j in 0 until richSectionList.length()) {
                                val obj = richSectionList.getJSONObject(j)
                                val richShelfItem =
                                    JsonPathUtils.getString("richItemRenderer.content", obj)
                                if (!TextUtils.isEmpty(richShelfItem)) {
                                    addVideo(JSONObject(richShelfItem), items)
                                }
                            }
                        }
                    } else if (o.has("continuationItemRenderer")) {
                        // The continuation entry adds no item; it is handed over with this tab's
                        // tag so a later parseContinuation call on the same tab can be checked
                        // against it.
                        ItemParser.saveContinuation(o, requestParam.tabTag)
                    }
                }
                return SuccessResponse(items)
            } else {
                return BaseResponse(-150000, "contentArray is empty", null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // The raw response text is logged rather than the root, since parsing may be what
            // failed; the message names only the tab and the exception type.
            LongLogger().logLarge(response, "search parse exception")
            return BaseResponse(-10010000, "tag = " + requestParam.tabTag + ", " + e.javaClass.simpleName, null)
        }

    }

    override fun parseContinuation(requestParam: IRequestSearchParam, response: String): IBaseResponse<List<IBaseItem>> {
        try {
            val root = JSONObject(response)
            val content = JsonPathUtils.getString(
                "onResponseReceivedCommands.appendContinuationItemsAction." +
                        "continuationItems", root
            )
            if (TextUtils.isEmpty(content)) {
                return BaseResponse(-150100, "contents is empty", null)
            }
            val contentArray = JSONArray(content)
            if (contentArray.length() > 0) {
                // Read before the loop so that any change made while handling
                // continuationItemRenderer entries can be seen afterwards.
                val previousContinuation: Any? = YoutubeParamsMap.getInstance()[YoutubeParamsMap.CONTINUATION_TOKEN + requestParam.tabTag]
                val items: MutableList<IBaseItem> = ArrayList()
                for (i in 0 until contentArray.length()) {
                    val o = contentArray.getJSONObject(i)
                    // Only section and continuation entries are handled on follow-up pages; rich
                    // grid keys are skipped here.
                    if (o.has("itemSectionRenderer")) {
                        val list = JsonPathUtils.getString("itemSectionRenderer.contents", o)
                        parseItems(list, items)
                    } else if (o.has("continuationItemRenderer")) {
                        ItemParser.saveContinuation(o, requestParam.tabTag)
                    }
                }
                // Equal values, including both null, mean this page brought no new token, so the
                // token and the no-more entry for this tab are both overwritten with an empty
                // string; this last page's items are still returned.
                if (previousContinuation == YoutubeParamsMap.getInstance()[YoutubeParamsMap.CONTINUATION_TOKEN + requestParam.tabTag]) { // no more
                    YoutubeParamsMap.getInstance()[YoutubeParamsMap.CONTINUATION_TOKEN + requestParam.tabTag] = ""
                    YoutubeParamsMap.getInstance()[YoutubeParamsMap.NO_MORE_PREFIX + requestParam.tabTag] = ""
                }
                return SuccessResponse(items)
            } else {
                return BaseResponse(-150100, "contentArray is empty", null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return BaseResponse(-10010000, "tag = " + requestParam.tabTag + ", " + e.javaClass.simpleName, null)
        }

    }

    /**
     * Missing or empty contents add nothing. A shelfRenderer recurses into its vertical list, so
     * shelf items are appended inline, in order, to the same list.
     */
    private fun parseItems(contents: String, items: MutableList<IBaseItem>) {
        if (!TextUtils.isEmpty(contents)) {
            val subContents = JSONArray(contents)
            if (subContents.length() > 0) {
                for (j in 0 until subContents.length()) {
                    val oo = subContents.getJSONObject(j)
                    if (oo.has("videoRenderer")) {
                        addVideo(oo, items)
                    } else if (oo.has("channelRenderer")) {
                        addChannel(oo, items)
                    } else if (oo.has("playlistRenderer")) {
                        addPlaylist(oo, items)
                    } else if (oo.has("shelfRenderer")) {
                        val shelfContent = JsonPathUtils.getString("shelfRenderer.content.verticalListRenderer.items", oo)
                        parseItems(shelfContent, items)
                    }
                }
            }
        }
    }

    /**
     * This helper and addPlaylist drop any entry for which ItemParser returns null.
     */
    private fun addChannel(o: JSONObject, items: MutableList<IBaseItem>) {
        val item = ItemParser.parseChannel(o)
        if (item != null) {
            items.add(item)
        }
    }

    private fun addPlaylist(o: JSONObject, items: MutableList<IBaseItem>) {
        val item = ItemParser.parsePlaylist(o)
        if (item != null) {
            items.add(item)
        }
    }

    private fun addVideo(o: JSONObject, items: MutableList<IBaseItem>) {
        val item = ItemParser.parseVideoItem(o)
        if (item != null) {
            // The menu is read from the same object under videoRenderer and attached to the item
            // before it is added.
            val menuStr = JsonPathUtils.getString("videoRenderer.menu.menuRenderer.items", o)
            ItemParser.parseMenuItems(item, menuStr)
            items.add(item)
        }
    }
}
