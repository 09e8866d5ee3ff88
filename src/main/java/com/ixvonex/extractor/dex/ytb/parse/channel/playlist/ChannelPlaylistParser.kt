/*
 * Turns a channel's browse JSON into playlist-tab results, both for the first page and for
 * continuation pages. parseResponse finds the tab whose URL ends in "/playlists", reads its filter
 * and sort menus, and collects playlists from the grid; if the grid yields none, it falls back to
 * playlists grouped in shelves. parsePlaylistItems is shared by the first page and continuation
 * pages. It also writes the next-page token and click-tracking value into the YoutubeParamsMap
 * singleton, keyed by the request's browseId, and sets hasMorePlaylists on the info object it is
 * given. Every failure path builds an empty ChannelPlaylistInfo wrapped with a negative code.
 */
package com.ixvonex.extractor.dex.ytb.parse.channel.playlist

import android.text.TextUtils
import com.ixvonex.extractor.base.ytb.model.IBaseResponse
import com.ixvonex.extractor.base.ytb.model.IPlaylistItem
import com.ixvonex.extractor.base.ytb.model.channel.IChannelShelfInfo
import com.ixvonex.extractor.base.ytb.model.channel.tab_playlist.IChannelPlaylistInfo
import com.ixvonex.extractor.base.ytb.model.param.channel.IRequestChannelTabParam
import com.ixvonex.extractor.dex.response.ApiResponse
import com.ixvonex.extractor.dex.response.SuccessResponse
import com.ixvonex.extractor.dex.common.util.JsonPathUtils
import com.ixvonex.extractor.dex.ytb.parse.ItemParser
import com.ixvonex.extractor.dex.ytb.parse.ResponseParser
import com.ixvonex.extractor.dex.ytb.parse.YoutubeParamsMap
import com.ixvonex.extractor.dex.ytb.parse.bean.PlaylistItem
import com.ixvonex.extractor.dex.ytb.parse.bean.channel.ChannelShelfInfo
import com.ixvonex.extractor.dex.ytb.parse.bean.channel.ChannelSortInfo
import com.ixvonex.extractor.dex.ytb.parse.bean.channel.tab_playlist.ChannelPlaylistInfo
import org.json.JSONArray
import org.json.JSONObject

class ChannelPlaylistParser : ResponseParser<IRequestChannelTabParam, IChannelPlaylistInfo>() {


    /**
     * Each element is first offered to ItemParser.parsePlaylist; anything it rejects is treated as
     * a continuation entry. Playlists keep their order in the returned list, while continuation
     * data goes only to the shared map and to info.
     */
    private fun parsePlaylistItems(array: JSONArray, param: IRequestChannelTabParam, info: ChannelPlaylistInfo): List<IPlaylistItem> {
        val list = mutableListOf<IPlaylistItem>()
        for (i in 0 until array.length()) {
            val itemObj = array.getJSONObject(i)
            val playlistItem = ItemParser.parsePlaylist(itemObj)
            if (playlistItem != null) {
                list.add(playlistItem)
                continue
            }
            // Not a playlist: store the continuation data so the next page can be requested
            val token = JsonPathUtils.getString("continuationItemRenderer.continuationEndpoint.continuationCommand.token", itemObj)
            val clickTrackingParams = JsonPathUtils.getString("continuationItemRenderer.continuationEndpoint.clickTrackingParams", itemObj)
            // The key joins a fixed prefix with the channel's browseId, so each channel keeps its
            // own entry. A later rejected element in the same array overwrites an earlier one.
            YoutubeParamsMap.getInstance()["${YoutubeParamsMap.PLAYLIST_TOKEN_KEY}${param.browseId}"] = token
            YoutubeParamsMap.getInstance()["${YoutubeParamsMap.PLAYLIST_CLICK_TRACKING_KEY}${param.browseId}"] = clickTrackingParams
            // Because this runs for every rejected element, the last one decides the flag; for
            // example, a playlist, a continuation with a token, then another rejected element with
            // no token leaves it false. If every element is a playlist, the flag is never touched
            // here.
            info.hasMorePlaylists = !TextUtils.isEmpty(token)
        }
        return list
    }


    /**
     * Used only when the grid path produced no playlists. It walks the section list and keeps each
     * shelf that parseShelf accepts, preserving section order. It returns an empty list if the
     * section list is missing.
     */
    private fun parseShelves(obj: JSONObject): List<IChannelShelfInfo> {
        val shelfList = mutableListOf<IChannelShelfInfo>()
        val sectionListContents = JsonPathUtils.getString("tabRenderer.content.sectionListRenderer.contents", obj)
        // A missing section list gives an empty shelf list, not an error, so the caller still
        // returns success.
        if (!TextUtils.isEmpty(sectionListContents)) {
            val sectionListContentsArray = JSONArray(sectionListContents)
            for (i in 0 until sectionListContentsArray.length()) {
                val shelfRenderer = JsonPathUtils.getString("itemSectionRenderer.contents.shelfRenderer", sectionListContentsArray.getJSONObject(i))
                if (!TextUtils.isEmpty(shelfRenderer)) {
                    val shelf = parseShelf(JSONObject(shelfRenderer))
                    if (shelf != null) {
                        shelfList.add(shelf)
                    }
                }
            }

        }
        return shelfList
    }


    /**
     * Reads the shelf's header, subtitle and browse endpoint, then collects playlists from its
     * horizontal list. It returns null unless at least one playlist parsed.
     */
    private fun parseShelf(obj: JSONObject): IChannelShelfInfo? {
        val name = JsonPathUtils.getString("title.runs", obj)
        val title = ItemParser.parseRunsText(name)
        val subTitle = JsonPathUtils.getString("subtitle.simpleText", obj)
        val clickTrackingParams = JsonPathUtils.getString("endpoint.clickTrackingParams", obj)
        val url = JsonPathUtils.getString("endpoint.commandMetadata.webCommandMetadata.url", obj)
        val apiUrl = JsonPathUtils.getString("endpoint.commandMetadata.webCommandMetadata.apiUrl", obj)
        val browseId = JsonPathUtils.getString("endpoint.browseEndpoint.browseId", obj)
        val items = JsonPathUtils.getString("content.horizontalListRenderer.items", obj)
        val itemList = mutableListOf<PlaylistItem>()
        var infoType = ""
        if (!TextUtils.isEmpty(items)) {
            val listArray = JSONArray(items)
            for (i in 0 until listArray.length()) {
                val listObj = listArray.getJSONObject(i)
                val gridPlaylistRenderer = JsonPathUtils.getString("gridPlaylistRenderer", listObj)
                if (!TextUtils.isEmpty(gridPlaylistRenderer)) {
                    // Items are only added inside this branch, so any shelf this method returns
                    // has infoType "playlist". The empty default is only seen by shelves that are
                    // then discarded as null.
                    infoType = "playlist"
                    val playListItem = ItemParser.parsePlaylist(listObj)
                    if (playListItem != null) {
                        itemList.add(playListItem)
                    }
                }

            }
        }
        // Shelves without any playlist are skipped
        if (itemList.isEmpty()) {
            return null
        }
        val shelf = ChannelShelfInfo()
        shelf.title = title
        shelf.subTitle = subTitle
        shelf.infoType = infoType
        // The action type is fixed for every shelf, whatever its items are.
        shelf.actionType = "playlist"
        shelf.clickTrackingParams = clickTrackingParams
        shelf.url = url
        shelf.apiUrl = apiUrl
        shelf.browseId = browseId
        shelf.itemList = itemList
        return shelf
    }

    /**
     * The base parser's error paths go through here. Callers always receive a non-null, empty
     * ChannelPlaylistInfo alongside the code and message.
     */
    override fun createErrorResponse(code: Int, msg: String): IBaseResponse<IChannelPlaylistInfo> {
        return ApiResponse(code, msg, ChannelPlaylistInfo())
    }

    /**
     * The same code, -240002, covers a missing tabs value, an empty tabs array and no matching
     * tab. Only the first tab whose URL ends in "/playlists" is used.
     */
    override fun parseResponse(param: IRequestChannelTabParam, response: String): IBaseResponse<IChannelPlaylistInfo> {
        val obj = JSONObject(response)
        val tabsString = JsonPathUtils.getString("contents.twoColumnBrowseResultsRenderer.tabs", obj)
        if (TextUtils.isEmpty(tabsString)) {
            return createErrorResponse(-240002, "content is empty!")
        }
        val tabs = JSONArray(tabsString)
        if (tabs.length() == 0) {
            return createErrorResponse(-240002, "content is empty!")
        }
        for (i in 0 until tabs.length()) {
            val tabContentObj = tabs.getJSONObject(i)
            val url = JsonPathUtils.getString("tabRenderer.endpoint.commandMetadata.webCommandMetadata.url", tabContentObj)
            // The match is on the URL suffix only, so the order of tabs in the response does not
            // matter.
            if (url.endsWith("/playlists")) {
                val info = ChannelPlaylistInfo()
                val titleArrayString = JsonPathUtils.getString("tabRenderer.content.sectionListRenderer.subMenu.channelSubMenuRenderer.contentTypeSubMenuItems", tabContentObj)
                val filter = ItemParser.parseTabInfoList(titleArrayString)
                val sortString = JsonPathUtils.getString("tabRenderer.content.sectionListRenderer.subMenu.channelSubMenuRenderer.sortSetting.sortFilterSubMenuRenderer", tabContentObj)
                val sortInfo = ChannelSortInfo()
                if (sortString.isNotEmpty()) {
                    val sortObj = JSONObject(sortString)
                    val sortSubMenuItems = sortObj.optString("subMenuItems")
                    val sortItemList = ItemParser.parseTabInfoList(sortSubMenuItems)
                    // The sort title and items are set together, and only when the menu has
                    // entries; otherwise a default ChannelSortInfo is returned.
                    if (sortItemList.isNotEmpty()) {
                        sortInfo.title = sortObj.optString("title")
                        sortInfo.item = sortItemList
                    }
                }
                val playlistArray = mutableListOf<IPlaylistItem>()
                val playlists = JsonPathUtils.getString("tabRenderer.content.sectionListRenderer.contents.itemSectionRenderer.contents.gridRenderer.items", tabContentObj)
                if (!TextUtils.isEmpty(playlists)) {
                    val playlistJsonArray = JSONArray(playlists)
                    // info is created before this call so that hasMorePlaylists, set inside
                    // parsePlaylistItems, lands on the object that is returned.
                    playlistArray.addAll(parsePlaylistItems(playlistJsonArray, param, info))
                }
                val shelfList = mutableListOf<IChannelShelfInfo>()
                // Shelves are parsed only when the grid gave no playlists, so at most one of
                // itemList and shelfList is non-empty. Both can be empty, and that still returns
                // success.
                if (playlistArray.isEmpty()) {
                    shelfList.addAll(parseShelves(tabContentObj))
                }
                info.filter = filter
                info.sort = sortInfo
                info.itemList = playlistArray
                info.shelfList = shelfList
                return SuccessResponse(info)
            }

        }
        return createErrorResponse(-240002, "content is empty!")

    }

    /**
     * A continuation page carries only items, so filter, sort and shelves stay at their defaults.
     * An empty but present array returns success with an empty list, and it refreshes the stored
     * token only if continuation entries are present.
     */
    override fun parseContinuation(requestParam: IRequestChannelTabParam, response: String): IBaseResponse<IChannelPlaylistInfo> {
        val obj = JSONObject(response)
        val continuationItemsString = JsonPathUtils.getString("onResponseReceivedActions.appendContinuationItemsAction.continuationItems", obj)
        if (TextUtils.isEmpty(continuationItemsString)) {
            return createErrorResponse(-240102, "content is empty!")
        }
        val continuationItems = JSONArray(continuationItemsString)

        val info = ChannelPlaylistInfo()
        info.itemList = parsePlaylistItems(continuationItems, requestParam, info)
        return SuccessResponse(info)
    }
}
